package com.android.hht.superapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作业/考卷实体类
 * 
 */
public class WorkInfoEntity implements Serializable {
	/**
	 * Keep this value fixed; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = -7306620416818483545L;

	public String work_id;
	public String work_type; // 1.作业 2.考卷 7.阅卷
	/**
	 * The other lists in this class are raw ArrayLists, so readers must cast what they take out.
	 */
	public ArrayList<String> strAttachmentFilePath;
	public ArrayList attachmentId;
	
	public int status; //作业状态
	public long lExpiredTime;
	
	public String strSendClassId;
	public String strSendClassName;
	public String strWorkTitle;
	public String strWorkContent;
	public String strWorkFinishDate;
	public String strWorkSubmitDate;
	
	public String wkc_id;//章节id
	public int wkc_markcount; //批注数
	public int work_rate;
	public int work_qnum;//题目数
	public String classIds;//考生班级（接口）
	public ArrayList examInfoList; //考生信息（接口）
	public int work_needmark;//等否需要提交非批卷考生信息 非0不需要
	
	//批卷累计信息
	public int rate0;
	public int rate20;
	public int rate50;
	public int rate80;
	public int rate100;
	//待申领
	public int havemark;
	//待订正
	public int waitmark;
	//已提交
	public int commitCount;
	//未提交
	public int notCommitCount;
	
	public ArrayList<Integer> recordTime;// 作业音频时间
}
