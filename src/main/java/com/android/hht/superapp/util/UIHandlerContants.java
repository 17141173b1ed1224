package com.android.hht.superapp.util;

/**
 * Codes are grouped by hundreds per operation, with x00 for success and x01 or x02 for failure, so
 * every value must stay distinct.
 */
public interface UIHandlerContants {
	/**
	 * 处理异常
	 */
    public static final int EXCEPTION=-1;
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     *失败
     */
    public static final int FAIL = 1;
	/**
	 * 请求数据返回成功
	 */
	int REQUEST_DATE_SUCCESS=100;
	/**
	 * 请求数据返回失败
	 */
	int REQUEST_DATE_FAIL=101;
	/**
	 * 创建文件夹成功
	 */
	int CREATE_FOLDER_SUCCESS=200;
	/**
	 * 创建文件夹失败
	 */
	int CREATE_FOLDER_FAIL=201;
	/**
	 * 移动文件成功
	 */
	int MOVE_SUCCESS=300;
	/**
	 * 移动文件失败
	 */
	int MOVE_FAIL=301;
	/**
	 * 移动到相同目录
	 */
	int MOVE_SAME_FAIL=302;
	/**
	 * 删除文件成功
	 */
	int DELETE_SUCCESS=400;
	/**
	 * 删除文件失败
	 */
	int DELETE_FAIL=401;
	/**
	 * 重命名文件成功
	 */
	int RENAME_SUCCESS=500;
	/**
	 * 重命名文件失败
	 */
	int RENAME_FAIL=501;
	/**
	 * 搜索文件成功
	 */
	int SEARCH_SUCCESS=600;
	/**
	 * 搜索文件失败
	 */
	int SEARCH_FAIL=601;
	
}
