/*
 * Gathers the app's shared constants as static fields: preference and intent keys, JSON field
 * names, relative server API paths, request codes, feature switches and local storage paths.
 * Fields set from a literal are compile-time constants that Java copies into each class reading
 * them, so changing one needs those classes rebuilt. The storage paths instead call
 * Environment.getExternalStorageDirectory() when the class is first initialised, and each later
 * path builds on an earlier one by simple name, so their declaration order must hold, since Java
 * rejects such forward references. DEVICE_HOST_URL and HOMEWORK_PAGE_URL are not final, so any
 * code may reassign them at run time and every reader sees the new value.
 */
package com.android.hht.superapp.util;

import android.os.Environment;

/**
 * This class use to def constants.
 */
public class SuperConstants {

    // update class list
    public static final String IS_UPDATE_CLASS_LIST = "isUpdateClassList";

    // update grade list
    public static final String IS_UPDATE_COURSE_LIST = "isUpdateCourseList";

    // update teacher list
    public static final String IS_UPDATE_TEACHER_LIST = "isUpdateTeacherList";

    // device types
    public static final String PANEL_TYPE = "panel";
    /**
     * Device-type tags are compared as whole strings, so "panelops" and "panel" are different
     * values even though one begins with the other; only a prefix test such as startsWith would
     * match both.
     */
    public static final String PANEL_OPS_TYPE = "panelops";
    /**
     * Like the other tags, a plain literal; a string read from network data is a separate object,
     * so comparisons against it need equals rather than ==.
     */
    public static final String ENVIRONMENT_TYPE = "environment";
    // 视频展台
    public static final String ZHAN_TYPE = "visualizer";
    // 电子白板
    public static final String WHITEBOARD_TYPE = "whiteboard";
    // mac address
    public static final String COMPUTER_MAC = "computer_mac";
    // verification code
    public static final String VERIFICATION_CODE = "verification_code";

    /**
     * Shares the value "uid" with STUDENT_UID and CLASS_UID; the three are separate constants, so
     * editing one leaves the others reading the old key.
     */
    public static final String HINT_UID = "uid";

    /**
     * Holds the same text as CDI_DID, so both currently name one field; changing only one makes
     * them address different fields.
     */
    public static final String HINT_ACTIVE_ID = "active_id";

    /**
     * HINT_REALNAME, CDI_PRAISEMEMNAME, CDI_USERNAME, REALNAME and STUDENT_NAME all hold
     * "realname", each as its own constant.
     */
    public static final String HINT_REALNAME = "realname";

    /**
     * Same "avatar" text as CDI_USERICOPATH, AVATAR and BUCKET_TYPE_AVATAR, while STUDENT_ICONPATH
     * uses a different key, "avatar_img".
     */
    public static final String HINT_AVATAR = "avatar";

    /**
     * Shares its value with CDI_DCONTENT.
     */
    public static final String HINT_ACTIVE_CONTENT = "active_content";

    public static final String HINT_COMMENT_ID = "comment_id";

    public static final String HINT_COMMENT_DATETIME = "comment_datetime";

    /* 班级圈动态 */
    public static final String CDI_DID = "active_id";

    /**
     * CDI_UID reads "active_uid", not "uid", so it cannot be swapped for HINT_UID or the other
     * "uid" keys.
     */
    public static final String CDI_UID = "active_uid";

    public static final String CDI_DTIME = "active_datetime";

    /**
     * The key text is spelled "prisenum"; key lookups are exact and case-sensitive, so only a
     * field with exactly this name is found.
     */
    public static final String CDI_DPRAISENUM = "prisenum";

    public static final String CDI_DCONTENT = "active_content";

    public static final String CDI_DIMGS = "imgs";
    public static final String CDI_DIMGS_URL = "img_url";
    public static final String CDI_DIMGS_PATH = "img_path";

    /**
     * Spelled "priseyes", in the same way as the "prisenum" of CDI_DPRAISENUM; the spelling is
     * part of the key.
     */
    public static final String CDI_UPRAISED = "priseyes";

    public static final String CDI_PRAISEMEMBER = "prisemem";

    /**
     * A two-character separator, comma then space. Passed to String.split, which takes a regular
     * expression, neither character is special, so "A, B" splits into "A" and "B", and joining
     * with it reverses that. A name that itself contains ", " would also be split.
     */
    public static final String CDI_PRAISEMEMBERSPLIT = ", ";

    public static final String CDI_PRAISEMEMNAME = "realname";

    /**
     * CDI_USER holds "user"; the two keys after it reuse the plain "avatar" and "realname" text
     * found elsewhere in this class.
     */
    public static final String CDI_USER = "user";
    public static final String CDI_USERICOPATH = "avatar";
    public static final String CDI_USERNAME = "realname";

    /**
     * One of several constants holding "class_id", with CLASS_ID, STUDENT_CID and CLASS_CID;
     * CDI_CNAME likewise shares "class_name" with four others.
     */
    public static final String CDI_CID = "class_id";
    public static final String CDI_CNAME = "class_name";

    /* 发布班级动态按钮响应路径区分 */
    public static final String ADD_PICTURE_BUTTONPATH = "ClassDynamicActivity.AddPictureButton";
    /**
     * SELECT_SCHOOL_NAME and SELECT_SCHOOL_ID equal SCHOOL_NAME and SCHOOL_ID in value.
     */
    public static final String SELECT_SCHOOL_NAME = "school_name";
    public static final String SELECT_SCHOOL_ID = "school_id";

    /**
     * A compile-time constant false: an if block guarded only by it can be dropped by the
     * compiler, and flipping it needs every reading class rebuilt.
     */
    public static final boolean USE_AWIND = false;

    /** Folder type :resource folder */
    public static final String FOLDER_PERMISSION = "Folder_type";

    /** Folder name :resource folder */
    public static final String FOLDER_NAME = "Folder_Name";

    /** Folder create date :resource folder */
    public static final String FOLDER_CREATEDATE = "Folder_Date";

    /** Folder level :resource folder */
    public static final String FOLDER_FID = "Folder_FID";

    /** Folder own id :resource folder */
    public static final String FOLDER_ID = "Folder_ID";

    /** File type:resource file */
    public static final String FILE_PERMISSION = "F_Filetype";

    /** File name:resource file */
    public static final String FILE_NAME = "F_Filename";

    /** File size :resource file */
    public static final String FILE_SIZE = "F_Filesize";

    /** File create date :resource file */
    public static final String FILE_CREATEDATE = "F_Filedate";

    /** File type :resource file */
    public static final String FILE_TYPE = "F_Ext";

    /** File id :resource file */
    public static final String FILE_ID = "F_ID";

    /** File own folder id :resource file */
    public static final String FILE_FOLDER_ID = "Folder_id";

    /**
     * Same "F_Filedate" text as FILE_CREATEDATE, so either reads one field. By contrast
     * FILE_FOLDER_ID ("Folder_id") and FOLDER_ID ("Folder_ID") differ only in case, and string
     * keys are case-sensitive, so they name different fields.
     */
    public static final String FILE_FILEDATE = "F_Filedate";

    /** File download url */
    public static final String FILE_DOWNLOADURL = "F_Url";

    /** Intent_Current_Dir */
    public static final String IT_CURRENT_DIR = "Intent_Current_Dir";

    /** Intent_Root_Dir */
    public static final String IT_ROOT_DIR = "Intent_Root_Dir";

    /** Intent_Move_FilesList */
    public static final String IT_MOVE_FILES = "Intent_Move_FilesList";

    /**
     * An action string for broadcasts. TAG_REFRESH_DEST is this action followed by ".Destination",
     * but it is written as its own literal, so renaming the action does not rename that tag.
     */
    public static final String BROADCAST_INTENT_FILTER_REFRESH = "com.android.hht.superapp.refreshData";
    /** intent refresh destination */
    public static final String TAG_REFRESH_DEST = "com.android.hht.superapp.refreshData.Destination";

    /** intent refresh destination source */
    public static final String TAG_REFRESH_TRANS = "com.android.hht.superapp.Translation";

    /* 通知内容设置 START */
    public static final String CNI_NID = "ann_id";
    /**
     * The CNI_ keys are field names for a class notice; CNI_NCLASSNAME reuses "class_name", and
     * CNI_NPERSONNAME reads "class_nick" rather than a name key.
     */
    public static final String CNI_NCLASSID = "annju_recid";
    public static final String CNI_NJU_ID = "annju_id";
    public static final String CNI_NCLASSNAME = "class_name";
    public static final String CNI_NTITLE = "ann_title";
    public static final String CNI_NCONTENT = "ann_content";
    public static final String CNI_NPERSONID = "ann_putid";
    public static final String CNI_NPERSONNAME = "class_nick";
    public static final String CNI_NTIME = "ann_dateline";
    /**
     * Like CNI_STUDENT_NUM, CNI_PARENTNUM and CNI_REPLYNUM, this is a field name only; the type of
     * the value stored under it is set by the data, not here.
     */
    public static final String CNI_NEEDREPLY = "ann_need_reply";
    public static final String CNI_STUDENT_NUM = "student_num";
    public static final String CNI_PARENTNUM = "parent_num";
    public static final String CNI_REPLYNUM = "reply_num";
    /* 通知内容设置 END */

    /* 班级通知 intent extra name */
    public static final String CNOTICE_INTENT_CLASSID = "ClassNotice_ClassID";
    /**
     * The CNOTICE_INTENT_ extras all start with "ClassNotice_", which keeps them apart from other
     * keys in the same Intent or Bundle, where an extra put under an existing name replaces the
     * earlier one.
     */
    public static final String CNOTICE_INTENT_CLASSNAME = "ClassNotice_ClassName";
    public static final String CNOTICE_INTENT_CONTENT = "ClassNotice_Content";
    public static final String CNOTICE_INTENT_EDITCNOTICE = "ClassNotice_EditClassNotice";
    public static final String CNOTICE_INTENT_NOTICEID = "ClassNotice_NoticeID";
    public static final String CNOTICE_INTENT_TITLE = "ClassNotice_Title";
    public static final String CNOTICE_INTENT_TYPE = "ClassNotice_Type";

    public static final String USER_STEP = "userstep";
    /**
     * Unlike the keys around it, this holds a value, "1", not a key name; it compares only as a
     * string, so an integer 1 read elsewhere needs converting before it can match.
     */
    public static final String USER_ACCOUNT_TYPE = "1";
    public static final String TEMP = "temp";
    public static final String SIGNATURE = "signature";
    public static final String GRADE = "grade";
    public static final String GRADESUB = "gradesub";
    public static final String CHARGES = "charges";
    public static final String SUBJECT = "subject";
    public static final String CLASS = "class";
    public static final String IMSIGN = "imsign";
    public static final String CREDITS = "credits";
    public static final String TEMP_POSITION = "temp_position";

    public static final String GROUP_SETTINGS = "GroupSettings";

    /**
     * Another compile-time switch, set to true; code under if (!USE_CUSTOM_BROWSER) can be removed
     * by the compiler.
     */
    public static final boolean USE_CUSTOM_BROWSER = true;

    /* 设置 SharedName和Key START */
    public static final String SETTINGS = "Settings";
    /* 摇一摇 */
    public static final float MAX_SHAKE_VALUE = 7.5f;
    /**
     * A key within the group named by SETTINGS; MAX_SHAKE_VALUE, declared just above, is a float
     * threshold rather than a key.
     */
    public static final String YAOYIYAO = "open_yaoyiyao";
    /* 启动页 */
    public static final String SETTING_SPLASH = "setting_splash";
    /* 设置 SharedName和Key END */

    public static final String USER_SHARED = "UserInfo";
    /**
     * USER_SHARED names the "UserInfo" group, USER holds "User", and the keys below name entries;
     * REALNAME and AVATAR here share their text with the CDI_ and HINT_ keys.
     */
    public static final String USER = "User";
    /**
     * USER_ID is "user_id", not the "uid" of HINT_UID, so the two are separate keys.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_TYPE = "usertype";
    public static final String USERSTATUS = "userstatus";
    public static final String USER_NAME = "user_name";
    public static final String USER_PWD = "user_pwd";
    public static final String USER_INTEGRAL = "user_integral";
    public static final String NICKNAME = "nickname";
    public static final String REALNAME = "realname";
    public static final String DEFAULTSCHOOLID = "defaultSchoolID";
    public static final String DEFAULTSCHOOLNAME = "defaultSchoolName";
    public static final String AVATAR = "avatar";
    public static final String ENORL_YEAR = "enorl_year";

    public static final String TECH_SUBJECT = "tech_subject";

    /**
     * USER_USERTOKEN holds "usertoken" while USER_TOKEN further down holds "token"; these are two
     * different keys.
     */
    public static final String USER_USERTOKEN = "usertoken";

    /* IMAccounts record */
    public static final String IM_SHARED = "IMAccounts";
    /**
     * IM_SHARED names the "IMAccounts" group; each IM_ key after it carries the "im_" prefix on
     * its value.
     */
    public static final String IM_HXM = "im_hxm"; // hxm
    public static final String IM_LEAVE = "im_leave"; // leave
    public static final String IM_NOTICE = "im_notice"; // notice
    public static final String IM_HOMEWORK = "im_homework"; // homework
    public static final String IM_CLASSNAME = "im_classname"; // class circle
                                                              // name

    public static final String MY_LEAVE_URL = "api/note/notesListForTeacher";

    /* user info */
    public static final String USER_LOGIN_TIME = "logintime";
    public static final String USER_TOKEN = "token";
    public static final String STUDENT_UID = "uid";
    public static final String STUDENT_NAME = "realname";
    /**
     * STUDENT_NAME reuses "realname", while STUDENT_ICONPATH uses "avatar_img" instead of the
     * "avatar" key used for other users.
     */
    public static final String STUDENT_ICONPATH = "avatar_img";

    /**
     * API paths from here on are relative, with no leading slash and no host. Joined by plain
     * concatenation they need a base ending in "/", as DEVICE_HOST_URL has; a base without it
     * fuses with the path, so "host" + "api/x" gives "hostapi/x".
     */
    public static final String USERMSGLIST_URL = "api/appnew/usermsglist";
    public static final String USERMSG_URL = "api/appnew/usermsg";
    public static final String USERREPORT_URL = "api/appnew/userreport";
    public static final String TRAINCODESCAN_URL = "api/appnew/traincodescan";
    /**
     * SMDL_URL ("api/user/smdl") and SMDL_URL_BAND ("api/user/smtg") are two different paths
     * despite the shared start of their names.
     */
    public static final String SMDL_URL = "api/user/smdl";
    public static final String SMDL_URL_BAND = "api/user/smtg";
    public static final String SMDLUSERINFO_URL = "api/user/smdlUserinfo";
    public static final String TEACIRCLE_USERINFO_URL = "api/teacircle/userinfo";
    /**
     * This path through ADDEXAMMARKVOICE_URL share the "api/examwork/" prefix, while
     * SUBMITMARKOFIMAG_URL just below uses "api/hworknew/"; the names alone do not show which
     * prefix a path has.
     */
    public static final String GETWORKQRES_URL = "api/examwork/workqres";
    public static final String SUBMITEXAMCORRECT_URL = "api/examwork/markqwork";
    public static final String DELETEEXAMWORKFILE_URL = "api/examwork/delvoiceqwork";
    public static final String SUBMITEXAMMARKOFIMAG_URL = "api/examwork/submitexecmarkofimg";
    public static final String ADDEXAMMARKVOICE_URL = "api/examwork/voiceqwork";
    public static final String SUBMITMARKOFIMAG_URL = "api/hworknew/submitmarkofimg";
    public static final String DELETE_MESSAGES_URL = "api/messagecenter/deleteMessages";
    public static final String HOMEWORK_LIST_URL = "api/hwork/howeowrkList";
    public static final String HOMEWORK_VIDEO_LIST_URL = "api/exam/videowork";
    public static final String HOMEWORKDETAIL_URL = "api/hwork/homeworkDetail";
    public static final String TEACHER_HOME_URL = "api/teacircle/homepage";
    public static final String SUGGESTION_URL = "api/teacircle/suggestion";
    public static final String SELECTSUBJECTS_URL = "api/teacircle/selectSubjects";
    public static final String FOLLOWBYBATCH_URL = "api/teacircle/followByBatch";
    public static final String RECOMMENDBYBATCH_URL = "api/teacircle/recommendByBatch";
    public static final String USERINFO_URL = "api/user/userinfo";
    public static final String TEACHERINFODXX_URL = "api/user/teacherInfodxx";
    public static final String AVATAR_URL = "api/user/avatar";
    public static final String BINDMOBILE_URL = "api/user/bindmobile";
    public static final String LOCATION_URL = "api/user/location";
    /**
     * The classroom paths sit under "api/classroom/"; CLASSROOMS_URL further down has the same
     * prefix.
     */
    public static final String CLASSROOM_URL = "api/classroom/showClassroom";
    public static final String CLOSECLASSROOM_URL = "api/classroom/closeClassroom";
    public static final String OPENCLASSROOM_URL = "api/classroom/openClassroom";
    public static final String UPDATECLASSROOM_URL = "api/classroom/updateClassroom";
    public static final String UPDATECLASSROOMID_URL = "api/classroom/updateRoomid";
    public static final String DELETECLASSROOM_URL = "api/classroom/deleteClassroom";
    public static final String CREATECLASSROOM_URL = "api/classroom/createClassroom";
    public static final String SEARCHUSERS_URL = "api/classroom/searchUsers";
    public static final String GETCLASSROOMUSERLIST_URL = "api/classroom/classroomMembers";
    public static final String JOINCLASSROOM_URL = "api/classroom/joinClassroom";
    public static final String QUITCLASSROOM_URL = "api/classroom/quitClassroom";
    public static final String LIKECLASSROOM_URL = "api/classroom/likeClassroom";
    public static final String SAVEACTIVEIMG_URL = "api/active/saveActiveimg";
    /**
     * LOGIN_URL, REGISTER_URL and the USERSTEP_ paths use three prefixes ("api/login/",
     * "api/loginapp/", "api/userstep/"), so login-related calls do not share one base path.
     */
    public static final String LOGIN_URL = "api/login/login";
    public static final String CHECKMAIL_URL = "api/login/checkemail";
    public static final String UPDATEUSERPASSWORD_URL = "api/user/updatepass";
    public static final String REGISTER_URL = "api/loginapp/reg";
    public static final String USERSTEP_LOGIN_URL = "api/userstep/login";
    public static final String USERSTEP_REG_URL = "api/userstep/reg";
    public static final String USERSTEP_MAKETWO_URL = "api/userstep/maketwo";
    public static final String GRADE_AND_SUBJECT_URL = "api/outerknowledge/gradeAndSubject";
    public static final String CHAPTER_AND_KNOWLEDGES_URL = "api/outerknowledge/chapterAndKnowledges";

    public static final String USERSTEP_MAKETHREE_URL = "api/userstep/makethree";

    public static final String USERSTEP_CHECKMOBILECODE_URL = "api/userstep/checkmobilecode";
    public static final String USERSTEP_SENDMCODE_URL = "api/userstep/sendmcode";
    public static final String ACTIVEMOBILE_URL = "api/loginapp/activemobile";

    public static final String RESETPWD_URL = "api/loginapp/resetpwd";
    public static final String CHECKUSER_URL = "api/loginapp/checkuser";
    public static final String SENDCODE_URL = "api/loginapp/sendcode";
    public static final String SENDMCODE_URL = "api/loginapp/sendmcode";
    /**
     * The pan paths use short route names such as "create", "files" and "fileup"; GETALLFOLDER
     * lacks the _URL suffix but is a relative path like the rest.
     */
    public static final String DOWNFILE_URL = "api/pan/downfile";
    public static final String CREATEFOLDER_URL = "api/pan/create";
    public static final String SEARCHFILE_URL = "api/pan/filesitem";
    public static final String GETALLFOLDER = "api/pan/folder";
    public static final String FOLDERCHILDS_URL = "api/pan/folderchilds";
    public static final String GETFILEFROMFOLDER_URL = "api/pan/wpanfile";
    public static final String MOVEFOLDER_URL = "api/pan/folderup";
    public static final String GETFOLDERANDFILE_URL = "api/pan/files";
    /**
     * Sits among the pan paths but uses the "api/userstep/" prefix.
     */
    public static final String USERSTEP_CHECKMOBILE_URL = "api/userstep/checkmobile";
    public static final String DELETEFOLDER_URL = "api/pan/delwpan";
    public static final String DELETEFILE_URL = "api/pan/delwpanfile";
    public static final String UPDATEFILENAME_URL = "api/pan/fileup";
    public static final String UPDATEFOLDERNAME_URL = "api/pan/foldername";
    public static final String SENDSMSCAPTCHA_URL = "api/user/SendSMSCaptcha";

    public static final String ACTIVEUSERSBYCLASS_URL = "api/active/activeusersbyclass";
    public static final String ALLACTIVEUSERS_URL = "api/active/allactiveusers";
    public static final String DELETEACTIVEIMG_URL = "api/active/delActive";
    public static final String GETUSERS_URL = "api/active/getusers";
    /**
     * Uses the "api/classicle/" prefix, unlike the "api/active/" paths around it.
     */
    public static final String CLASSDYNAMICLIST_URL = "api/classicle/tearcherResources";
    public static final String SCHOOLS_URL = "api/group/schools";
    public static final String CLASSITEMS_URL = "api/group/classitems";
    public static final String STUDENTBYCLASSTIME_URL = "api/group/studentbyclasstime";
    public static final String FINDATTENDANCESBYDATE_URL = "api/user/findAttendancesByDate";
    public static final String COUNTATTENDANCEBYDATEANDCLASS_URL = "api/user/countAttendancesByDateAndClass";
    public static final String CHILDBYPARENT_URL = "api/group/childbyparent";
    public static final String MODIFY_CLASSNICK_URL = "api/group/classnickinfo";
    public static final String UPDATECLASS_URL = "api/group/updateclass";
    public static final String CREATECLASS_URL = "api/group/class";
    public static final String CREATESCHOOL_URL = "api/group/school";
    public static final String EXITCLASS_URL = "api/group/exitclass";
    public static final String CLASSBYUSER_URL = "api/group/classbyuser";
    public static final String UPDATEDEFAULTSCHOOL_URL = "api/group/updateDefaultSchool";
    public static final String ALLTECH_URL = "api/res/alltech";
    public static final String CLASSLIST_URL = "api/group/classlist";
    public static final String CLASSINFO_URL = "api/group/classinfo";
    public static final String JOINCLASS_URL = "api/group/Joinclass";
    public static final String UPDATEUSERAVATAR_URL = "api/user/cutavatar";
    public static final String CLASSCREDITS_URL = "api/credit/Credit";

    // 学区
    public static final String SCHOOL_AREA = "school_area";
    // 学区id
    public static final String SCHOOL_AREA_ID = "school_area_id";
    // 学校id
    public static final String SCHOOL_ID = "school_id";

    /* 存储用户基本信息 */
    public static final String USER_INFOS = "userinfos";
    /**
     * USER_INFOS and MYCLASSINFO are storage keys, not paths, even though SUBJECTS_URL follows
     * them.
     */
    public static final String MYCLASSINFO = "my_class_info";

    public static final String SUBJECTS_URL = "api/teacircle/subjects";

    /* 学校信息 */
    public static final String SCHOOL = "school";
    /**
     * SCHOOL_NAME holds the same text as SELECT_SCHOOL_NAME; SCHOOL_ID above equals
     * SELECT_SCHOOL_ID and CLASS_SID.
     */
    public static final String SCHOOL_NAME = "school_name";

    /* 班级信息 */
    public static final String CLASS_ID = "class_id";
    /**
     * Shares "class_name" with CDI_CNAME, CNI_NCLASSNAME, CLASS_CNAME and SHARE_CLASSNAME.
     */
    public static final String CLASS_NAME = "class_name";

    /**
     * LOCAL_FILE is the top folder under external storage for every path built at the end of this
     * class; CACHE_FILE and LOG_FILE become its subfolders, so renaming LOCAL_FILE moves all of
     * them, e.g. the cache folder becomes <external>/<LOCAL_FILE>/cache/.
     */
    public static final String LOCAL_FILE = "SuperTeacher";
    public static final String CACHE_FILE = "cache";
    public static final String LOG_FILE = "log";
    /**
     * A non-ASCII folder name, so file systems and string handling must keep Unicode intact; none
     * of the paths built in this class use it.
     */
    public static final String LOCAL_SAVE_FROM_PC_FILE = "来自电脑的文件";

    public static final String SUBMITCORRECT_URL = "api/hworknew/submitcorrect";

    public static final String ANNOUNCEREPLYBYANNID_URL = "api/group/announceReplyByAnnid";
    public static final String ANNOUNCEINFO_RUL = "api/group/announceinfo";
    /* 查看图片 */
    public static final String SERVER_ADDR = "http://oss.files.example/";
    /**
     * Follows SERVER_ADDR, a full address ending in "/", but is itself a relative path like the
     * other API constants.
     */
    public static final String GETSTUDENTSBYRES_URL = "api/hworknew/getstudentsbyres";

    public static final String WORKGOMARK_URL = "api/hworknew/gomark";
    public static final String WORKRIGHTRATE_URL = "api/hworknew/rightrate";
    public static final String RECOMMENDWORK_URL = "api/hworknew/recommendwork";

    public static final String GETIMAGETEMPLATE_URL = "api/appui/photosticker";

    public static final String LEDETAILRES_URL = "api/lele/ledetailres";
    public static final String STUDETAILRES_URL = "api/lele/studetailres";

    /* 作业相关 */
    // 学生数目 变量名
    public static final String STUDENT_NUMBER = "praisecnt";

    /**
     * CLASS_UID and STUDENT_CID reuse "uid" and "class_id"; STUDENT_NUMBER just above holds
     * "praisecnt", so its key text does not follow its name.
     */
    public static final String CLASS_UID = "uid";
    public static final String STUDENT_CID = "class_id";

    public static final String VOICE = "voice";
    public static final String WORK_CORRECT_PIC = "work_correct_pic";
    public static final String WORK_NAVIGATION_SHARED = "WorkNavigation";

    /**
     * Homework paths are split across "api/hworknew/" and "api/hwork/": GET_HOMEWORK_LIST_URL is
     * under the first, HOMEWORK_LIST_URL under the second.
     */
    public static final String GET_HOMEWORK_LIST_URL = "api/hworknew/listhworksbyclassid";
    public static final String GETRECOMMENDHWORK_URL = "api/hworknew/recommendmsg";
    public static final String MYWORKS_URL = "api/hwork/myworks";
    public static final String NOTCOMMITSTUDENTLIST_URL = "api/hworknew/notCommitStudentmsg";
    public static final String NOTCOMMITSTUDENT_URL = "api/hwork/notCommitStudent";
    public static final String REMIND_TO_REPLY_HWORK_URL = "api/hwork/remindToReplyHwork";
    public static final String HOMEWORKBYID_URL = "api/hwork/homeworkByid";
    public static final String DELETEWORKFILE_URL = "api/hwork/homeworkFile";
    public static final String COMMITHOMEWORK_URL = "api/hwork/commitHomework";
    public static final String CREATEHOMEWORK_URL = "api/hwork/createHomework";
    public static final String EDITHOMEWORK_URL = "api/hwork/EditHomework";
    public static final String HOMEWORKTOOTHERCLASS_URL = "api/hwork/homeworkToOtherClass";

    public static final String GETWORKCODE_URL = "api/userstep/workcode";

    /**
     * Both unread-count paths end in "ForMobile" and differ only by the word "Resource".
     */
    public static final String UNREAD_MSG_NUM_URL = "api/messagecenter/unreadMessagesNumForMobile";
    public static final String UNREAD_ROUND_URL = "api/messagecenter/unreadResourceMessagesNumForMobile";
    /* 设备消息 */
    public static final String DEVICE_LIST_UIR = "api/device";
    /**
     * Like DEVICE_LIST_UIR, ends in UIR rather than URL but holds a relative path.
     */
    public static final String DEVICE_CONTROL_UIR = "api/devicectl";

    /* 投票 */
    public static final String CREATEVOTE = "api/vote/createvote";
    /**
     * The vote paths lack the _URL suffix; all five sit under "api/vote/".
     */
    public static final String DELETEVOTE = "api/vote/delvote";
    public static final String GETVOTE = "api/vote/getvote";
    public static final String GETVOTELISTBYUID = "api/vote/getvotelist";
    public static final String SUBVOTE = "api/vote/subvote";

    // 年级和科目接口
    public static final String ALLSUBJECT_URL = "api/res/allsubject";
    public static final String CLASSBYSUBJECTID_URL = "api/res/classBySubjectid";
    public static final String MESSAGES_URL = "api/messagecenter/messages";
    public static final String PROACTIVES_URL = "api/proactive/proactives";
    public static final String JOINPROACTIVE_URL = "api/proactive/joinProactive";
    /**
     * COSSIGN_URL and BUCKET_URL share "api/bucket/". The BUCKET_TYPE_ strings below are values,
     * not paths; BUCKET_TYPE_CLASS is "classicle", the same word as the "api/classicle/" prefix.
     */
    public static final String COSSIGN_URL = "api/bucket/sign";
    public static final String BUCKET_URL = "api/bucket/bucket";
    // bucket types
    public static final String BUCKET_TYPE_ACTIVE = "active";
    /**
     * Holds "avatar", the same text as the AVATAR key, but the two are separate constants.
     */
    public static final String BUCKET_TYPE_AVATAR = "avatar";
    public static final String BUCKET_TYPE_CLASS = "classicle";
    public static final String BUCKET_TYPE_RESOURCE = "resource";
    public static final String BUCKET_TYPE_TEACHER = "teacircle";
    public static final String BUCKET_TYPE_WORK = "work";
    public static final String BUCKET_TYPE_WPAN = "wpan";
    /**
     * The class-circle write paths use "api/classicle/", while CLASSDYNAMICPRAISELIST_URL sits
     * under "api/active/".
     */
    public static final String CLASSDYNAMICADD_OSSIMG_URL = "api/classicle/createResource";
    public static final String CLASSDYNAMICPRAISE_URL = "api/classicle/likeResource";
    public static final String CLASSDYNAMICCANCELPRAISE_URL = "api/classicle/dislikeResource";
    public static final String CLASSDYNAMICPRAISELIST_URL = "api/active/activeListNotRead";
    public static final String CLASSROOMS_URL = "api/classroom/classrooms";
    /**
     * CLASS_CLOUD_URL and TEACHER_CLOUD_URL both end in "saveToPan" but under different prefixes.
     */
    public static final String CLASS_CLOUD_URL = "api/classicle/saveToPan";
    public static final String IM_ACCOUNTS_URL = "api/login/imAccounts";
    public static final String PRAISECONTENT_URL = "api/group/praisecontent";
    public static final String ADDPRAISE_URL = "api/group/addpraise";
    public static final String CITYS_URL = "api/group/citys";
    public static final String SEARCH_SCHOOLBYCITY_URL = "api/group/searchSchoolByCity";
    public static final String SCHOOLITEMS_URL = "api/group/Schoolitems";
    public static final String UPDATEUSERINFO_URL = "api/user/updateuserinfo";

    /**
     * CLASSNOTICEEDIT_URL is "announceByid" and CLASSNOTICEDELETE_URL is "annouceById"; these are
     * distinct strings, so swapping the two constants calls the other route.
     */
    public static final String CLASSNOTICEADD_URL = "api/group/createannInfo";
    public static final String CLASSNOTICEEDIT_URL = "api/group/announceByid";
    public static final String CLASSNOTICEDELETE_URL = "api/group/annouceById";
    public static final String CLASSNOTICEGET_URL = "api/group/classannounce";
    public static final String ANSWER_LEAVE_URL = "api/note/markNote";
    /**
     * CLASS_SNAME reads "s_name", whereas SCHOOL_NAME and SELECT_SCHOOL_NAME read "school_name",
     * so the two are not interchangeable.
     */
    public static final String CLASS_CID = "class_id";
    public static final String CLASS_CNAME = "class_name";
    public static final String CLASS_CYEAR = "class_years"; // 入学时间
    public static final String CLASS_SID = "school_id";
    public static final String CLASS_SNAME = "s_name";

    /* 教学圈 START */
    public static final String TEACHER_COMMENT_LIST_URL = "api/teacircle/comments";
    /**
     * The teaching-circle paths share "api/teacircle/", and several mirror the "api/classicle/"
     * routes in their last segment; TEACHER_PRAISE_URL and CLASSDYNAMICPRAISE_URL both end in
     * "likeResource".
     */
    public static final String TEACHER_COMMENT_URL = "api/teacircle/commentResource";
    public static final String TEACHER_DETAIL_URL = "api/teacircle/resource";
    public static final String TEACHER_DELETE_URL = "api/teacircle/deleteResource";
    public static final String TEACHER_PRAISE_LIST_URL = "api/teacircle/likes";
    public static final String TEACHER_PRAISE_URL = "api/teacircle/likeResource";
    public static final String TEACHER_UN_PRAISE_URL = "api/teacircle/dislikeResource";
    public static final String TEACHER_FORWARD_LIST_URL = "api/teacircle/forwards";
    public static final String TEACHER_FORWARD_URL = "api/teacircle/forwardResource";
    public static final String TEACHER_COLLECTION_LIST_URL = "api/teacircle/collects";
    public static final String TEACHER_COLLECTION_URL = "api/teacircle/collectResource";
    public static final String TEACHER_UN_COLLECTION_URL = "api/teacircle/cancleCollection";
    public static final String TEACHER_FOLLOW_URL = "api/teacircle/follow";
    public static final String TEACHER_UN_FOLLOW_URL = "api/teacircle/unfollow";
    public static final String TEACHER_CLOUD_URL = "api/teacircle/saveToPan";
    public static final String TEACHER_SHARED_LIST_URL = "api/teacircle/resources";
    public static final String TEACHER_SHARED_URL = "api/teacircle/createResource";
    public static final String HOTSEARCH_URL = "api/teacircle/hotSearch";
    public static final String SEARCH_URL = "api/teacircle/search";
    // uid
    public static final String UI_UID = "ui_uid";
    /**
     * UI_UID is "ui_uid", distinct from the plain "uid" keys; TEACH_ID and TEACH_NAME follow the
     * same lowercase form.
     */
    public static final String TEACH_ID = "teach_id";
    public static final String TEACH_NAME = "teach_name";

    // 班级圈
    public static final int ROOM_ID_OFFSET = 5000;

    // commen for all
    public static final String CLASS_ROUND_DETAIL_URL = "api/classicle/resource";
    /**
     * CLASS_ROUND_ paths reuse "api/classicle/"; the two list constants lack the _URL suffix but
     * are relative paths too.
     */
    public static final String CLASS_ROUND_DELETE_URL = "api/classicle/deleteResource";
    public static final String CLASS_ROUND_PRAISE_LIST = "api/classicle/likes";
    public static final String CLASS_ROUND_COMMENT = "api/classicle/commentResource";
    public static final String CLASS_ROUND_COMMENT_LIST = "api/classicle/comments";
    // class
    public static final String MY_RESOURCES = "api/classicle/myResources";

    /* save cloud */
    public static final String CLOUD_DATA = "data";
    /**
     * CLOUD_DATA ("data"), CLOUD_RESOURCES and CLOUD_MESSAGES are single lowercase words, while
     * CLOUD_ADDNEWDATA is capitalised and contains an underscore.
     */
    public static final String CLOUD_RESOURCES = "resources";
    public static final String CLOUD_MESSAGES = "messages";
    public static final String CLOUD_ADDNEWDATA = "Refresh_addnewdata";

    // 关于图片的相关设置
    public static final int COMMON_IMAGE_WIDTH = 1024;
    /**
     * With COMMON_IMAGE_WIDTH these give 1024 by 768, a 4:3 ratio of 786432 pixels.
     */
    public static final int COMMON_IMAGE_HEIGHT = 768;

    // common data path
    public static final String DOWNLOAD_RESOURCE_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/" + LOCAL_FILE + "/" +"资源中心"+"/";

    // cache path
    public static final String CACHE_DATA_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/" + LOCAL_FILE
            + "/" + CACHE_FILE + "/";

    // LOG path
    /* 日志文件存放路径 */
    public static final String LOG_DATA_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/" + LOCAL_FILE
            + "/" + LOG_FILE + "/";

    /* 作业批改上传图片 */
    public static final String CORRECT_IMAGE_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/" + LOCAL_FILE
            + "/CorrectImage/";

    // cache apk path
    public static final String DOWNLOAD_APK_PATH = CACHE_DATA_PATH + "apk/";

    // cache image data path
    public static final String DOWNLOAD_IMAGE_PATH = CACHE_DATA_PATH
            + "image/";

    /* 一键转发的临时文件路径 */
    public static final String TEMP_UPLOAD_IMAGE_PATH = DOWNLOAD_IMAGE_PATH
            + "tempup/";

    /* 拍照的文件路径 */
    public static final String TEMP_IMAGE_PATH = DOWNLOAD_IMAGE_PATH
            + "temp.png";

    // cache work data path
    public static final String WORK_DATA_PATH = CACHE_DATA_PATH;

    // cache attachment data path
    public static final String DOWNLOAD_ATTACHMENT_PATH = CACHE_DATA_PATH
            + "attachment/";
    /**
     * A package-style action string for chat broadcasts; sender and receiver match only on
     * identical text.
     */
    public static final String ACTION_CHAT_MESSAGE = "com.android.hht.superapp.receiver.ChatMessage";
    public static final String MOBILE = "mobile";
    public static final String CHATS_DATABASE_NAME = "chats.db";
    public static final String CONTACTS_DATABASE_NAME = "contacts.db";
    /**
     * Both database versions are 1. When passed to Android's SQLiteOpenHelper a version must be at
     * least 1, and raising it makes the helper run onUpgrade for an existing database file.
     */
    public static final int CHATS_DATABASE_VERSION = 1;
    public static final int CONTACTS_DATABASE_VERSION = 1;

    // MTA
    public static final String MTA_KEY = "YOUR_MTA_APP_KEY";

    // scan function value define
    public static final int CALL_SYSTEM_CAMERA = 1;
    /**
     * With CALL_SYSTEM_CAMERA these are request codes 1 to 6; their distinct values let one result
     * handler tell the calls apart, so an added code must not reuse any of them.
     */
    public static final int CALL_SYSTEM_ALBUMS = 2;
    public static final int CALL_SYSTEM_FILE = 3;
    public static final int CALL_SELECT_CLASS = 4;
    public static final int CALL_WORK_UPLOAD = 5;
    public static final int CALL_SYSTEM_RECORD = 6;

    // select class activity extra name
    public static final String SELECTED_CLASSNAME = "SelectClassActivity.selectedName";
    /**
     * The SelectClassActivity extras share the "SelectClassActivity." prefix, so they cannot
     * collide with unprefixed extras in the same Intent.
     */
    public static final String SELECTED_CLASSID = "SelectClassActivity.selectedID";
    public static final String SELECTED_CLASS_INFOS = "SelectClassActivity.allClassInfos";
    public static final String SELECTED_CLASS_SELECTED = "SelectClassActivity.haveSelectedClass";
    public static final String SELECTED_CLASS_SINGLE = "SelectClassActivity.selectedSingleClass";

    // select pictures activity extra name
    public static final String SELECTED_PICTURENUM = "SelectPicturesActivity.selectedPictureNumber";
    /**
     * Only the extra's name lives here; the limit itself is whatever number the sender puts under
     * this key.
     */
    public static final String MAX_PICTURENUM = "SelectPicturesActivity.MaxPictureNumber";
    public static final String SELECTED_PICTUREPATH = "SelectPicturesActivity.selectedPicturePath";

    // select files activity extra name
    public static final String SELECTED_FILENUM = "SelectFileActivity.selectedFileNumber";
    public static final String MAX_FILENUM = "SelectFileActivity.MaxFileNumber";
    public static final String SELECTED_FILEPATH = "SelectFileActivity.selectedFilePath";

    // group setting actions
    public static final String ADD_CLASS = "add_class";

    // work correct UploadWorkDialog extra name
    public static final String UPLOAD_WORK_RESULT = "UploadWorkDialog.uploadWorkResult";

    // in UploadTeacherDialog, data is get the full path of the result file,
    // data1 get the thumbnail
    public static final String UPLOAD_TEACHER_RESULT = "UploadTeacherDialog.uploadTeacherResult";
    public static final String UPLOAD_TEACHER_THUMBNAIL_RESULT = "UploadTeacherDialog.uploadTeacherThumbnailResult";

    public static final String CODE_TAG = "code_tag";

    /**
     * Compile-time true; branches testing it are fixed when the reading class is compiled.
     */
    public static final boolean USE_HOME_WORK_NEW_EDIT = true;
    /**
     * A page size of 20, so item 45 falls on the third page (1-20, 21-40, 41-60). The
     * MAX_SEND_FILE_SIZE a few lines on is 28 × 1024 × 1024 = 29360128 bytes.
     */
    public static final int MAX_PAGE_ITEM_NUM = 20;
    // device host address
    public static String DEVICE_HOST_URL = "http://192.168.1.110:8000/";
    // the homework and exam pages
    public static String HOMEWORK_PAGE_URL = "http://statics.example/dist/index.html";
    // for mobile transfer, files up to 28MB can be sent
    public static final long MAX_SEND_FILE_SIZE = 29360128;
    // praise content activity extra name
    public static final String PRAISE_CONTENT_LIST = "com.android.hht.superapp.PraiseContentActivity.ContentList";
    /**
     * Both PraiseContentActivity keys carry a full package-style prefix, the longest naming form
     * in this class.
     */
    public static final String PRAISE_CONTENT_SELECTEDID = "com.android.hht.superapp.PraiseContentActivity.SelectedContentID";
    // notification id
    public static final int NOTIFY_ID_PACKET = 123456;
    // for mobile transfer file
    public static final String PUSH_MESSAGE = "pull_message";
    /**
     * PUSH_MESSAGE just above holds "pull_message", so its text does not follow its name; MSG_LIST
     * holds "msg_list".
     */
    public static final String MSG_LIST = "msg_list";

    // for answer msg
    public static final String REPLY_STUDENT = "reply_students";
    /**
     * Both answer keys hold plural text, "reply_students" and "not_reply_students", though the
     * constant names are singular.
     */
    public static final String NOT_REPLY_STUDENT = "not_reply_students";
    /* 是否从开着的班级里面选班级 */
    public static final String EXIT_CLASS = "exit_class";
    /* 分享班级 */
    public static final String SHARE_URL = "http://www.classshare.example/nexam/shareclass/?";
    /**
     * SHARE_URL already ends in "?", so the first parameter follows directly and SHARE_ADD joins
     * later ones: with name N and key K the text is SHARE_URL + "class_name=" + N + "&" +
     * "class_validkey=" + K. Values containing spaces, "&" or "=" must be URL-encoded first, or
     * they break the pairs.
     */
    public static final String SHARE_ADD = "&";
    public static final String SHARE_CLASSNAME = "class_name";
    public static final String SHARE_CLASSVALIDKEY = "class_validkey";
    /* 是否可以加入课程来自哪个平台 */
    public static final String JOIN_COURSE_FROM = "mobile";
    /**
     * ADDMARKVOICE_URL ("api/hworknew/addmarkvoice") and ADDEXAMMARKVOICE_URL
     * ("api/examwork/voiceqwork") are separate routes.
     */
    public static final String ADDMARKVOICE_URL = "api/hworknew/addmarkvoice";
    /* 学生信息 */
    public static final String STUDENTINFO_URL = "api/group/studentinfo";
    public static final String DEVICE_TYPE = "device_type";
    public static final String DEVICE_REF = "device_ref";
    public static final String DEVICE_FLAG = "device_flag";
    /********************************* 迎新系列--通用数据 BEGIN ************************************/
    public static final String LOGIN_NAME = "login_name";

    /**
     * SUCCESS and NET_SUCCESS both hold "success", so comparing a status against either gives the
     * same result.
     */
    public static final String SUCCESS = "success";

    /**
     * A status that is neither "fail" nor "success" matches neither constant, so a check against
     * only one of them treats every other value as the opposite case.
     */
    public static final String FAIL = "fail";

    /**
     * NET_MESSAGE and NET_LENGTH are key names, not values, unlike SUCCESS and FAIL.
     */
    public static final String NET_MESSAGE = "message";

    public static final String NET_LENGTH = "length";

    public static final String NET_SUCCESS = "success";
    /********************************* 迎新系列--通用数据 END ************************************/
}
