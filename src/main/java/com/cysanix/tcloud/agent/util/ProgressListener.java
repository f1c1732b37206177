package com.cysanix.tcloud.agent.util;

/**
 * 파일의 업로드 다운로드 과정의 상황을 넘겨 받기 위한 리스너 인터페이스
 */
public interface ProgressListener {
    /**
     * 파일생성
     * @param recvFilePath 파일 경로
     */
    void onCreateObject(String recvFilePath);

    /**
     * 프로그레스 퍼센트 표시
     * @param progress 전체 byte 중에 받은 데이터
     * @param total 전체 byte
     */
    void onProgress(long progress, long total);

    /**
     * 완료되었을 때를 알려준다.
     */
    void onComplete();

    /**
     * 오류가 발생하였을 때의 에러를 알려준다.
     * @param e 발생한 예외
     */
    void onError(Exception e);
}
