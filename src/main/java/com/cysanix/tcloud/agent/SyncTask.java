package com.cysanix.tcloud.agent;

/**
 * Holds one kind of sync work, fixed when it is built. No setter exists, so a different task needs
 * a new object.
 */
public class SyncTask {

	public enum TaskType {
		PREPARE_SYNC,
		IMAGE_SYNC,
		VIDEO_SYNC,
		IMAGE_THUMBNAIL_DOWNLOAD,	// 이미지 썸네일 다운로드 실행
		VIDEO_THUMBNAIL_DOWNLOAD,	// 비디오 썸네일 다운로드 실행
		IMAGE_CACHE_DOWNLOAD,		// 이미지 캐쉬 다운로드 실행
		RESET_IMAGE_DB,			// 이미지 DB 초기화
		RESET_VIDEO_DB,			// 비디오 DB 초기화
		DELETE_IMAGE_THUMBNAIL,	// 이미지 썸네일 삭제
		DELETE_VIDEO_THUMBNAIL,	// 비디오 썸네일 삭제
		DELETE_IMAGE_CACHE,		// 이미지 캐쉬 삭제
		REMOVE_ACCOUNT,			// 계정 삭제
		IMAGE_REBALANCING,		// 이미지 리밸런싱
		CLEAR_DEVICE_LIST,		// 디바이스 정보 초기화
		NONE,
	}

	private TaskType taskType;

	public SyncTask(TaskType taskType) {
		super();
		// A null taskType is stored as given.
		this.taskType = taskType;
	}

	public TaskType getTaskType() {
		return taskType;
	}


}
