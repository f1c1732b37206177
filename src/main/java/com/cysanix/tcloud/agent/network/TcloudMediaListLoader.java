/*
 * Fetches every metadata record of one tag from the metadata server page by page, then hands the
 * full set to a subclass to convert. requestDataList builds a ProtocolMetaGetTagMapList for each
 * page. It stops on a failed response, a short page or a copy error, and calls fillDataList once
 * at the end. Subclasses append to dataList and mappingList, which keep growing across calls until
 * clearDataList and clearMappingList are called. requestPage holds the paging position and is
 * reset to 1 on every exit, so each call starts from the first page.
 */
package com.cysanix.tcloud.agent.network;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.protocol.ProtocolMetaGetTagMapList;
import com.cysanix.tcloud.agent.network.protocol.ResponseBase;
import com.cysanix.tcloud.agent.network.protocol.data.MetaData;
import com.cysanix.tcloud.service.lib.TcloudData;

import java.util.ArrayList;

public abstract class TcloudMediaListLoader<T> {
    /**
     * Page size; a page holding fewer records than this is taken as the last one.
     */
    public static final int DEFAULT_REQUEST_COUNT = 100;

    /**
     * Package-private so that subclasses in this package fill it; getDataList returns this same
     * list, not a copy.
     */
    ArrayList<T> dataList = new ArrayList<T>();
    ArrayList<TcloudData.MappingData> mappingList = new ArrayList<TcloudData.MappingData>();

    private int mediaType;
    private boolean isFeelingMode;
    private int requestPage = 1;
    private int countPerRequestPage = DEFAULT_REQUEST_COUNT;

    /**
     * Called once per completed requestDataList with every collected record; implementations
     * append to dataList and mappingList rather than replace them.
     */
    protected abstract void fillDataList(ArrayList<MetaData> metaDataList, String tagId, String tagName);

    public TcloudMediaListLoader(int mediaType) {
        this.mediaType = mediaType;
    }

    public ArrayList<T> getDataList() {
        Trace.Debug("getDataList : " + dataList.size());
        return dataList;
    }

    public ArrayList<TcloudData.MappingData> getMappingList() {
        return mappingList;
    }

    public void clearDataList() {
        dataList.clear();
    }

    public void clearMappingList() {
        mappingList.clear();
    }

    /**
     * Request Metadata Server for tcloud MetaData List.
     *
     * @param tagId  Bucket Id
     * @param tagName Bucket Name
     * @param memberNumber Member number
     * @return ResponseBase of the last request.
     */
    public ResponseBase requestDataList(String tagId, String tagName, String memberNumber) {
        int nCurrentCnt;
        ProtocolMetaGetTagMapList info;
        ResponseBase baseResponse;

        // Accumulates records across all pages so the subclass sees the whole tag at once.
        ArrayList<MetaData> metaDataList = new ArrayList<>();

        // Example with 100 per page: pages of 100, 100 and 37 records lead to three requests and
        // 237 records. If the tag holds exactly 200, a third request returns 0 and ends the loop.
        while (true) {
            // A fresh protocol object is built for each page; only the page number changes between
            // iterations.
            info = new ProtocolMetaGetTagMapList(isFeelingMode);
            info.setParamMemberNumber(memberNumber);
            info.setParamMediaType(DataListLoaderUtil.translateStoreToMeta(mediaType));
            info.setParamTagID(tagId);
            info.setParamRequestPage(requestPage);
            info.setParamRequestCount(countPerRequestPage);
            info.setParamDeviceType("0");

            info.request();
            baseResponse = info.getResponse();
            // On failure fillDataList is skipped, so records gathered from earlier pages are
            // dropped, and the failing response is returned.
            if (!baseResponse.isSuccess()) {
                requestPage = 1;
                return baseResponse;
            }

            // The cast assumes that a successful response carries an InfoGetTagMapList as its info
            // object.
            ProtocolMetaGetTagMapList.ResponseMetaGetTagMapList.InfoGetTagMapList infoObject = (ProtocolMetaGetTagMapList.ResponseMetaGetTagMapList.InfoGetTagMapList) baseResponse.getInfoObject();
            ArrayList<MetaData> metaDataCurrentList = infoObject.getTagList();

            if (metaDataList == null)
                nCurrentCnt = 0;
            else {
                try {
                    // Reading MetaData from metadata server.
                    nCurrentCnt = metaDataCurrentList.size();

                    for (int i = 0; i < metaDataCurrentList.size(); i++) {
                        metaDataList.add(metaDataCurrentList.get(i));
                    }

                    metaDataCurrentList.clear();

                } catch (Exception e) {
                    // A copy error ends paging but still converts the records gathered before it.
                    e.printStackTrace();
                    break;
                }
            }

            requestPage++;
            // Only a full page leads to another request.
            if (nCurrentCnt != countPerRequestPage) {
                break;
            }
        }

        fillDataList(metaDataList, tagId, tagName);

        // Reset so the next call begins at the first page again.
        requestPage = 1;

        // Reaching this line means the last response succeeded, even when the loop ended through
        // the catch.
        return baseResponse;
    }

    /**
     * Null or empty text gives 0; otherwise Long.valueOf parses it, so "2048" gives 2048 and
     * non-numeric text throws NumberFormatException.
     */
    protected long stringToLong(String strNumber) {
        return ((strNumber == null) || (strNumber.length() <= 0)) ? 0
                : Long.valueOf(strNumber);
    }
}
