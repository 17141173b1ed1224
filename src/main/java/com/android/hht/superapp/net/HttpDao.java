/*
 * Builds request parameters for the server's JSON API and returns the parsed replies. The calls
 * cover login and registration, user profiles, classes and their circle posts, online classrooms,
 * attendance, homework and marking, the teacher circle, messages, notices, schools, votes and a
 * cloud drive. Almost every method puts named values, each wrapped in a one-element String array,
 * into a fresh HashMap and passes it with a relative endpoint path to JsonResultParser's get,
 * post, put or delete, then returns the JSONObject unchanged. Boolean helpers such as postResult
 * and deleteResult reduce a reply to JsonResultParser.isSuccess, or false when the reply is null.
 * The cloud-drive methods also turn folder and file arrays into FileInfo lists; getFiles caches
 * its lists in two static fields that getFullPath reads, so getFullPath returns "" until getFiles
 * has parsed a folder list.
 */
package com.android.hht.superapp.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.ClassVoteEntity;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and two static cache fields, so callers use it without creating an
 * instance. Each method returns as soon as its JsonResultParser call returns, except
 * commandThread, which starts a new thread and returns at once without waiting for the request.
 */
public class HttpDao {

    // 通用登录
    public static JSONObject commonLogin(String phonenumber, String password) {
        // Sends the phone number under the key username, along with fixed values: rememberMe "0",
        // issign "true" and usertype "1". Only the two arguments vary. Unlike login below, it
        // posts to api/login/login and cannot choose the user type. The reply is returned
        // untouched, so the caller reads the status and data from it.
        Map dataMap = new HashMap();
        dataMap.put("username", new String[]{phonenumber});
        dataMap.put("password", new String[]{password});
        dataMap.put("rememberMe", new String[]{"0"});
        dataMap.put("issign", new String[]{"true"});
        dataMap.put("usertype", new String[]{"1"});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/login/login");
        return jObj;
    }

    // 通用登录验证
    public static JSONObject login(String phonenumber, String password,
                                   String usertype) {
        // Sends the same fixed rememberMe and issign values as commonLogin, but the caller
        // supplies usertype and the endpoint is api/userstep/login. The two methods are therefore
        // not interchangeable.
        Map dataMap = new HashMap();
        dataMap.put("username", new String[]{phonenumber});
        dataMap.put("password", new String[]{password});
        dataMap.put("rememberMe", new String[]{"0"});
        dataMap.put("issign", new String[]{"true"});
        dataMap.put("usertype", new String[]{usertype});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/userstep/login");
        return jObj;
    }

    // 获取即时通讯账号及密码
    public static JSONObject imAccounts() {
        // An empty map is still passed because every JsonResultParser call in this class takes a
        // parameter map; this request carries no fields of its own.
        Map dataMap = new HashMap();
        JSONObject jObj = JsonResultParser.get(dataMap, "api/login/imAccounts");
        return jObj;
    }

    // 通过邮箱或者手机号+验证码重置密码
    public static JSONObject resetpwd(String emailOrMobile, String code,
                                      String newpassword) {
        // A single field, emailormobile, carries either kind of address, so the caller does not
        // say which kind it is. The code and the new password are sent together in one POST.
        Map dataMap = new HashMap();
        dataMap.put("emailormobile", new String[]{emailOrMobile});
        dataMap.put("code", new String[]{code});
        dataMap.put("newpassword", new String[]{newpassword});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/loginapp/resetpwd");
        return jObj;
    }

    // 绑定手机
    public static JSONObject reBindmobile(String uid, String mobile, String code) {
        // Takes the same uid and mobile fields as sendCode below, plus the received code, and
        // posts all three to api/user/bindmobile.
        Map dataMap = new HashMap();
        dataMap.put("uid", new String[]{uid});
        dataMap.put("mobile", new String[]{mobile});
        dataMap.put("code", new String[]{code});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/user/bindmobile");
        return jObj;
    }

    // 发送手机短信验证码
    public static JSONObject sendCode(String uid, String mobile) {
        // Posts to api/user/SendSMSCaptcha and includes the uid. checkMcode and sendcode send only
        // the mobile to loginapp endpoints, and sendmcode adds type and sendway.
        Map dataMap = new HashMap();
        dataMap.put("uid", new String[]{uid});
        dataMap.put("mobile", new String[]{mobile});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/user/SendSMSCaptcha");
        return jObj;
    }

    // 激活账号
    public static JSONObject activemobile(String uid, String mobile, String code) {
        // Uses the same three fields as reBindmobile, but posts them to api/loginapp/activemobile.
        Map dataMap = new HashMap();
        dataMap.put("uid", new String[]{uid});
        dataMap.put("mobile", new String[]{mobile});
        dataMap.put("code", new String[]{code});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/loginapp/activemobile");
        return jObj;
    }

    // 检查手机号是否存在
    public static JSONObject checkuser(String mobile) {
        // Sends the mobile as a single GET parameter to the loginapp checkuser endpoint.
        Map dataMap = new HashMap();
        dataMap.put("mobile", new String[]{mobile});
        JSONObject jsonObject = JsonResultParser.get(dataMap, "api/loginapp/checkuser");
        // The reply's message is logged only when a reply exists, because calling opt on a null
        // reference would throw. The reply is returned either way, null or not.
        if (jsonObject != null)
            LogUtils.e("手机号检查的返回状态  ===  "+jsonObject.opt("message"));
        return jsonObject;
    }

    /**
     * 检查邮箱是否存在
     *
     * @param email
     * @return
     */
    public static JSONObject checkeMail(String email) {
        // Sends a GET with one email field to api/login/checkemail. checkmobile below does the
        // same for phone numbers on a userstep endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("email", new String[]{email});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/login/checkemail");
        return jObj;
    }

    // 发送短信验证码
    public static JSONObject checkMcode(String mobile) {
        // Posts only the mobile to api/loginapp/sendmcode. Verifying the received code is done by
        // checkmobilecode, which also needs a type.
        Map dataMap = new HashMap();
        dataMap.put("mobile", new String[]{mobile});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/loginapp/sendmcode");
        return jObj;
    }

    // 校验短信验证码是否正确
    public static JSONObject checkmobilecode(String mobile, String code, String type) {
        // The type field is passed through unchanged; this method does not check its value.
        Map dataMap = new HashMap();
        dataMap.put("mobile", new String[]{mobile});
        dataMap.put("code", new String[]{code});
        dataMap.put("type", new String[]{type});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/userstep/checkmobilecode");
        return jObj;
    }

    // 设置学科
    public static JSONObject maketwo(String uid, String realname, String subject,
                                     String grade, String subjectid, String gradeid, String usertype) {
        // Sends both the display names and the ids of subject and grade. All seven keys are always
        // present, even when an argument is null or empty. This differs from the registration
        // overloads, which drop empty values.
        Map dataMap = new HashMap();
        dataMap.put("uid", new String[]{uid});
        dataMap.put("realname", new String[]{realname});
        dataMap.put("subject", new String[]{subject});
        dataMap.put("grade", new String[]{grade});
        dataMap.put("subjectid", new String[]{subjectid});
        dataMap.put("gradeid", new String[]{gradeid});
        dataMap.put("usertype", new String[]{usertype});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/userstep/maketwo");
        return jObj;
    }

    // 新用户注册
    public static JSONObject registerNewUser(String username,
                                             String userpassword, String usertype, String realname,
                                             String acdKey, String mobileCode,
                                             String subject, String grade, String subjectId, String gradeId) {
        // The first four fields are always sent. Each later argument is added only when
        // TextUtils.isEmpty is false, meaning it is neither null nor "". For example, with subject
        // "Math" and grade null, the map holds subject but no grade key at all.
        Map dataMap = new HashMap();
        dataMap.put("username", new String[]{username});
        dataMap.put("userpassword", new String[]{userpassword});
        dataMap.put("usertype", new String[]{usertype});
        dataMap.put("realname", new String[]{realname});
        if (!TextUtils.isEmpty(acdKey))
            dataMap.put("acd_key", new String[]{acdKey});
        if (!TextUtils.isEmpty(mobileCode))
            dataMap.put("mobile_code", new String[]{mobileCode});
        if (!TextUtils.isEmpty(subject))
            dataMap.put("subject", new String[]{subject});
        if (!TextUtils.isEmpty(grade))
            dataMap.put("grade", new String[]{grade});
        if (!TextUtils.isEmpty(subjectId))
            dataMap.put("subjectid", new String[]{subjectId});
        if (!TextUtils.isEmpty(gradeId))
            dataMap.put("gradeid", new String[]{gradeId});

        // Both registerNewUser overloads post to api/loginapp/reg. This one can send acd_key,
        // while the other sends school fields instead.
        JSONObject jObj = JsonResultParser.post(dataMap, "api/loginapp/reg");
        return jObj;
    }

    // 新用户注册（含学校信息）
    public static JSONObject registerNewUser(String username,
                                             String userpassword, String usertype, String realname,
                                             String mobileCode,
                                             String subject, String grade, String subjectId, String gradeId,
                                             String schoolId, String schoolName, String areaId) {
        // Sends the same four required fields as the first overload. acd_key is not accepted here.
        // schoolname, schoolid and areaid join the optional set, and each is left out when null or
        // empty.
        Map dataMap = new HashMap();
        dataMap.put("username", new String[]{username});
        dataMap.put("userpassword", new String[]{userpassword});
        dataMap.put("usertype", new String[]{usertype});
        dataMap.put("realname", new String[]{realname});

        if (!TextUtils.isEmpty(mobileCode))
            dataMap.put("mobile_code", new String[]{mobileCode});
        if (!TextUtils.isEmpty(subject))
            dataMap.put("subject", new String[]{subject});
        if (!TextUtils.isEmpty(grade))
            dataMap.put("grade", new String[]{grade});
        if (!TextUtils.isEmpty(subjectId))
            dataMap.put("subjectid", new String[]{subjectId});
        if (!TextUtils.isEmpty(gradeId))
            dataMap.put("gradeid", new String[]{gradeId});
        if (!TextUtils.isEmpty(schoolName))
            dataMap.put("schoolname", new String[]{schoolName});
        if (!TextUtils.isEmpty(schoolId))
            dataMap.put("schoolid", new String[]{schoolId});
        if (!TextUtils.isEmpty(areaId))
            dataMap.put("areaid", new String[]{areaId});

        JSONObject jObj = JsonResultParser.post(dataMap, "api/loginapp/reg");
        return jObj;
    }

    // 新增用户
    public static JSONObject reg(String username,
                                 String userpassword, String usertype, String code) {
        // Posts four fields to api/userstep/reg, an endpoint different from the one
        // registerNewUser uses. Every field is put in the map even when empty.
        Map dataMap = new HashMap();
        dataMap.put("username", new String[]{username});
        dataMap.put("userpassword", new String[]{userpassword});
        dataMap.put("usertype", new String[]{usertype});
        dataMap.put("code", new String[]{code});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/userstep/reg");
        return jObj;
    }

    // 选择学校
    public static JSONObject makethree(String uid, String usertype,
                                       String schoolid, String schoolname, String areaid) {
        // Always sends every school field here. updateDefaultSchool, by contrast, leaves schoolid
        // and areaid out when they are empty.
        Map dataMap = new HashMap();
        dataMap.put("uid", new String[]{uid});
        dataMap.put("usertype", new String[]{usertype});
        dataMap.put("schoolid", new String[]{schoolid});
        dataMap.put("schoolname", new String[]{schoolname});
        dataMap.put("areaid", new String[]{areaid});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/userstep/makethree");
        return jObj;
    }

    /**
     * 检测手机号是否已存在
     *
     * @param mobile
     * @return
     */
    public static JSONObject checkmobile(String mobile) {
        // Sends one mobile field as a GET to the userstep checkmobile endpoint. checkuser asks a
        // loginapp endpoint with the same single field.
        Map paramsMap = new HashMap();
        paramsMap.put("mobile", new String[]{mobile});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/userstep/checkmobile");
        return jObj;
    }

    /**
     * 个人中心查看个人信息
     */
    public static JSONObject getUserInfo(String uid) {
        // Sends the uid as a request parameter here, while both updateUserInfo overloads put the
        // uid in the request path instead.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/user/userinfo");
        return jObj;
    }

    /**
     * 获取用户头像
     */
    public static JSONObject avatar(String uid) {
        // Returns the server's reply about the avatar, not an image. downloadImage is the method
        // that fetches actual bitmaps from a URL.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/user/avatar");
        return jObj;
    }

    /**
     * 修改用户信息
     */
    public static JSONObject updateUserInfo(String uid, String realname,
                                            int gender, String mobile, String subject, String grade,String classId,String teachId) {
        // Adds only non-null, non-empty strings, so a caller can update one field by passing null
        // for the rest. The request is sent with PUT.
        Map paramsMap = new HashMap();
        if (realname != null && !"".equals(realname)) {
            paramsMap.put("realname", new String[]{realname});
        }
        // The condition reduces to gender >= 0, because 1 and 2 already satisfy the first test. So
        // -1 leaves gender out, while 0, 1, 2 or any larger value is sent as its decimal text; for
        // example, 2 becomes "2".
        if (gender >= 0 || gender == 1 || gender == 2) {
            paramsMap.put("gender", new String[]{String.valueOf(gender)});
        }
        if (mobile != null && !"".equals(mobile)) {
            paramsMap.put("mobile", new String[]{mobile});
        }
        if (subject != null && !"".equals(subject)) {
            paramsMap.put("subject", new String[]{subject});
        }
        if (grade != null && !"".equals(grade)) {
            paramsMap.put("grade", new String[]{grade});
        }
        // The wire names differ from the argument names here: classId goes out as class_id and
        // teachId goes out as teach_id.
        if (classId !=null && !"".equals(classId)){
            paramsMap.put("class_id", new String[]{classId});
        }
        if (teachId != null && !"".equals(teachId)){
            paramsMap.put("teach_id", new String[]{teachId});
        }
        // The uid is appended to the path by string concatenation, so uid "42" gives
        // api/user/updateuserinfo/42. A null uid would become the text null in the path.
        JSONObject jObj = JsonResultParser.put(paramsMap, "api/user/updateuserinfo/" + uid);
        return jObj;
    }

    /**
     * 修改用户信息（含昵称、学科和年级ID）
     */
    public static JSONObject updateUserInfo(String uid, String realname, String nickname,
                                            int gender, String subject, String subjectId, String grade, String gradeId) {
        // Uses the same endpoint and PUT as the other overload, but tests with TextUtils.isEmpty,
        // which treats null and "" alike. It can also send nickname, subjectid and gradeid, and
        // has no mobile, class or teach fields.
        Map paramsMap = new HashMap();
        if (!TextUtils.isEmpty(realname)) {
            paramsMap.put("realname", new String[]{realname});
        }
        // Follows the same gender rule as the other overload: -1 leaves it out, and any value from
        // 0 upward is sent as text.
        if (gender >= 0 || gender == 1 || gender == 2) {
            paramsMap.put("gender", new String[]{String.valueOf(gender)});
        }
        if (!TextUtils.isEmpty(subject)) {
            paramsMap.put("subject", new String[]{subject});
        }
        if (!TextUtils.isEmpty(nickname)) {
            paramsMap.put("nickname", new String[]{nickname});
        }
        if (!TextUtils.isEmpty(subjectId)) {
            paramsMap.put("subjectid", new String[]{subjectId});
        }
        if (!TextUtils.isEmpty(grade)) {
            paramsMap.put("grade", new String[]{grade});
        }
        if (!TextUtils.isEmpty(gradeId)) {
            paramsMap.put("gradeid", new String[]{gradeId});
        }
        JSONObject jObj = JsonResultParser.put(paramsMap, "api/user/updateuserinfo/" + uid);
        return jObj;
    }

    /**
     * 给老师提建议
     */
    public static JSONObject userMsg(String uid, String con) {
        // The caller's uid goes out as fromuid and type is fixed at "1", so this method can only
        // create that one message type.
        Map paramsMap = new HashMap();
        paramsMap.put("fromuid", new String[]{uid});
        paramsMap.put("type", new String[]{"1"});
        paramsMap.put("con", new String[]{con});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/appnew/usermsg");
        return jObj;
    }

    /**
     * 获取给老师提建议列表
     */
    public static JSONObject userMsgList(String uid, String page, String pagesize) {
        // page and pagesize are passed as strings exactly as given, so formatting the numbers is
        // the caller's job. This list is fetched with POST, not GET.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("page", new String[]{page});
        paramsMap.put("pagesize", new String[]{pagesize});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/appnew/usermsglist");
        return jObj;
    }

    /**
     * 修改学生班级昵称
     */
    public static JSONObject modifyClassNick(String uid, String usertype,
                                             String classid, String classnick) {
        // All four fields are always sent and are posted to api/group/classnickinfo. usertype is
        // taken from the caller rather than fixed.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("usertype", new String[]{usertype});
        paramsMap.put("classid", new String[]{classid});
        paramsMap.put("classnick", new String[]{classnick});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/group/classnickinfo");
        return jObj;
    }

    /**
     * 投诉/举报
     */
    public static JSONObject userreport(String uid, String typeid,
                                        String content, String userinfo) {
        // uid and userinfo are optional and are dropped when empty, so a report can be sent
        // without a user id. typeid and content are always sent.
        Map paramsMap = new HashMap();
        if (!TextUtils.isEmpty(uid)) {
            paramsMap.put("uid", new String[]{uid});
        }
        paramsMap.put("typeid", new String[]{typeid});
        paramsMap.put("content", new String[]{content});
        if (!TextUtils.isEmpty(userinfo)) {
            paramsMap.put("userinfo", new String[]{userinfo});
        }
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/appnew/userreport");
        return jObj;
    }

    /**
     * 扫码
     */
    public static JSONObject traincodescan(String uid, String codestr) {
        // Posts the raw scanned string as codestr together with the uid; the code is not parsed
        // here.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("codestr", new String[]{codestr});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/appnew/traincodescan");
        return jObj;
    }

    /**
     * 创建一个班级
     */
    public static JSONObject createClass(String uid, String name, String years,
                                         String school) {
        // uid, name and years are always sent; school is added only when it is non-empty.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("name", new String[]{name});
        paramsMap.put("years", new String[]{years});
        if (!TextUtils.isEmpty(school)) {
            paramsMap.put("school", new String[]{school});
        }
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/group/class");
        return jObj;
    }

    /**
     * 加入班级
     */
    public static JSONObject joinClass(String uid, String classcode, String role) {
        // Identifies the class by its join code rather than a class id. role is passed through
        // unchanged.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("classcode", new String[]{classcode});
        paramsMap.put("role", new String[]{role});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/group/Joinclass");
        return jObj;
    }

    /**
     * 查询用户的班级
     */
    public static JSONObject getClassinfo(String uid) {
        // This one-argument overload calls api/group/classbyuser. The two-argument overload below
        // calls api/group/classinfo and adds a fixed usertype "1" and a status filter.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/group/classbyuser");
        return jObj;
    }

    /**
     * 查询用户已经加入的班级
     */
    public static JSONObject getClassinfo(String uid, String status) {
        // status is always put in the map, even when it is null or empty, together with the fixed
        // usertype.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("usertype", new String[]{"1"});
        paramsMap.put("status", new String[]{status});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/group/classinfo");
        return jObj;
    }

    /**
     * 获取动态列表
     */
    public static JSONObject getClassDynamicInfo(String uid, String class_id,
                                                 int page, int limit) {
        // page and limit are ints converted with String.valueOf, so page 2 and limit 20 go out as
        // "2" and "20". usertype is fixed at "1".
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("page", new String[]{String.valueOf(page)});
        paramsMap.put("limit", new String[]{String.valueOf(limit)});
        paramsMap.put("usertype", new String[]{"1"});
        paramsMap.put("class_id", new String[]{class_id});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/classicle/tearcherResources");
        return jObj;
    }

    /**
     * 删除班级动态
     */
    public static JSONObject deleteClassDynamicInfo(String active_id) {
        // Uses JsonResultParser.delete, one of the few DELETE calls in this class. The others are
        // the cloud-drive deletes made through deleteResult.
        Map paramsMap = new HashMap();
        paramsMap.put("active_id", new String[]{active_id});
        JSONObject jObj = JsonResultParser.delete(paramsMap, "api/active/delActive");
        return jObj;
    }

    /**
     * 获取某条分享
     */
    public static JSONObject getClassRoundDetail(String uid, String r_id) {
        // Fetches one class-circle post by r_id for the given uid, with usertype fixed at "1".
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("usertype", new String[]{"1"});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/classicle/resource");
        return jObj;
    }

    /**
     * 创建一条班级圈信息
     */
    public static JSONObject creatClassDynamic(String uid, String class_id,
                                               String content, String files) {

        // files is a single string, so the caller must already join or encode any list of
        // attachments. All five fields are always sent.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("class_id", new String[]{class_id});
        paramsMap.put("content", new String[]{content});
        paramsMap.put("files", new String[]{files});
        paramsMap.put("usertype", new String[]{"1"});

        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classicle/createResource");
        return jObj;
    }

    /**
     * 删除某条分享
     */
    public static JSONObject classDelete(String r_id) {
        // Unlike deleteClassDynamicInfo, this removes a class-circle resource with a POST to a
        // deleteResource endpoint, and passes only r_id.
        Map paramsMap = new HashMap();
        paramsMap.put("r_id", new String[]{r_id});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classicle/deleteResource");
        return jObj;
    }

    /**
     * 获取班级圈点赞列表
     */
    public static JSONObject getClassPraise(String r_id, int page, int limit) {
        // Pages the same way as getClassComment: page and limit are ints turned into decimal
        // strings.
        Map paramsMap = new HashMap();
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("page", new String[]{String.valueOf(page)});
        paramsMap.put("limit", new String[]{String.valueOf(limit)});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/classicle/likes");
        return jObj;
    }

    /**
     * 给圈子点赞
     */
    public static JSONObject classPraise(String uid, String r_id) {
        // Sends the same three fields as classUnPraise; only the endpoint differs. No local state
        // records whether the post is already liked.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("usertype", new String[]{"1"});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classicle/likeResource");
        return jObj;
    }

    /**
     * 给圈子取消点赞
     */
    public static JSONObject classUnPraise(String uid, String r_id) {
        // Sends the mirror request of classPraise to dislikeResource, with the same uid, r_id and
        // fixed usertype.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("usertype", new String[]{"1"});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classicle/dislikeResource");
        return jObj;
    }

    /**
     * 获取班级圈评论列表
     */
    public static JSONObject getClassComment(String r_id, int page, int limit) {
        // Fetches a page of comments for one class-circle resource, with page and limit converted
        // from ints.
        Map paramsMap = new HashMap();
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("page", new String[]{String.valueOf(page)});
        paramsMap.put("limit", new String[]{String.valueOf(limit)});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/classicle/comments");
        return jObj;
    }

    /**
     * 给班级圈评论/回复功能
     */
    public static JSONObject classComment(String uid, String r_id,
                                          String comment, String c_id) {
        // c_id is always put in the map, even when null or empty, so the same call serves both new
        // comments and replies.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("comment", new String[]{comment});
        paramsMap.put("c_id", new String[]{c_id});
        paramsMap.put("usertype", new String[]{"1"});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classicle/commentResource");
        return jObj;
    }

    /**
     * 获取我的分享
     */
    public static JSONObject myResources(int uid, int limit, int page) {
        // Takes uid as an int, unlike the String uids elsewhere, and converts it with
        // String.valueOf. Note that the parameter order is uid, limit, page.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{String.valueOf(uid)});
        paramsMap.put("limit", new String[]{String.valueOf(limit)});
        paramsMap.put("page", new String[]{String.valueOf(page)});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/classicle/myResources");
        return jObj;
    }

    /**
     * 获取班级列表
     */
    public static JSONObject getClassList(String classid, String status,
                                          String role) {
        // classid is required. The status and role filters are dropped when empty, so passing null
        // for both sends only classid.
        Map paramsMap = new HashMap();
        paramsMap.put("classid", new String[]{classid});
        if (!TextUtils.isEmpty(status)) {
            paramsMap.put("status", new String[]{status});
        }
        if (!TextUtils.isEmpty(role)) {
            paramsMap.put("role", new String[]{role});
        }
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/group/classlist");
        return jObj;
    }

    /**
     * 获取班级公告
     */
    public static JSONObject getClassNoticeInfo(String uid, String limit,
                                                String page) {
        // role is fixed at "1"; limit and page arrive as strings and are sent unchanged.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("limit", new String[]{limit});
        paramsMap.put("page", new String[]{page});
        paramsMap.put("role", new String[]{"1"});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/group/classannounce");
        return jObj;
    }

    /**
     * 班级圈获取未读信息
     */
    public static JSONObject getClassDynamicPraiseInfo(String uid,
                                                       String limit, String page) {
        // Queries the unread-activity list using limit and page strings that the caller has
        // already formatted.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("limit", new String[]{limit});
        paramsMap.put("page", new String[]{page});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/active/activeListNotRead");
        return jObj;
    }

    /**
     * 点赞
     */
    public static JSONObject addPraise(String uid, String classid, String tid,
                                       String contentid) {
        // Sends this like as a GET to api/group/addpraise with four identifiers. It is separate
        // from classPraise, which posts to a class-circle endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("classid", new String[]{classid});
        paramsMap.put("tid", new String[]{tid});
        paramsMap.put("contentid", new String[]{contentid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/group/addpraise");
        return jObj;
    }

    /**
     * 上传头像
     */
    public static JSONObject updateUserAvatar(String uid, String url, int width, int height) {
        // uid goes in the path.
        Map paramsMap = new HashMap();
        // url, width and height describe the uploaded image. The ints are converted to decimal
        // text, so 200 becomes "200".
        paramsMap.put("url", new String[]{url});
        paramsMap.put("width", new String[]{String.valueOf(width)});
        paramsMap.put("height", new String[]{String.valueOf(height)});
        JSONObject jObj = JsonResultParser.put(paramsMap, "api/user/cutavatar/" + uid);
        return jObj;
    }

    /**
     * 修改用户密码
     */
    public static JSONObject updateUserPassword(String uid, String oldPwd,
                                                String newPwd) {
        // Sends the old and new passwords as oldpassword and userpassword in a PUT to
        // api/user/updatepass/ followed by the uid.
        Map paramsMap = new HashMap();
        paramsMap.put("oldpassword", new String[]{oldPwd});
        paramsMap.put("userpassword", new String[]{newPwd});
        JSONObject jObj = JsonResultParser.put(paramsMap, "api/user/updatepass/" + uid);
        return jObj;
    }

    /**
     * 修改用户手机
     */
    public static JSONObject updateUserMobile(String uid, String mobile) {
        // Uses the same updateuserinfo endpoint as updateUserInfo, but without the uid path
        // suffix; here the uid is a body field instead.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("mobile", new String[]{mobile});
        JSONObject jObj = JsonResultParser.put(paramsMap, "api/user/updateuserinfo");
        return jObj;
    }

    /**
     * 查询学校下的班级
     */
    public static JSONObject classitems(String sid, String areaid) {
        Map paramsMap = new HashMap();
        paramsMap.put("school", new String[]{sid});
        paramsMap.put("name", new String[]{areaid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/group/classitems");
        return jObj;
    }

    /**
     * 修改班级名称
     *
     * @param uid
     * @param classid
     * @param classname
     * @return
     */
    public static JSONObject updateclass(String uid, String classid, String classname) {
        // Always sends all three fields, posting the new classname for classid on behalf of uid.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("classid", new String[]{classid});
        paramsMap.put("classname", new String[]{classname});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/group/updateclass");
        return jObj;
    }

    /**
     * 退出班级
     *
     * @param uid
     * @param classname
     * @return
     */
    public static JSONObject exitClass(String uid, String classname) {
        // Both fields are optional: an empty uid or classname is left out. The class name goes out
        // under the key class.
        Map paramsMap = new HashMap();
        if (!TextUtils.isEmpty(uid)) {
            paramsMap.put("uid", new String[]{uid});
        }
        if (!TextUtils.isEmpty(classname)) {
            paramsMap.put("class", new String[]{classname});
        }
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/group/exitclass");
        return jObj;
    }

    /**
     * 获取课堂信息
     *
     * @param uid
     * @param class_id
     * @return
     */
    public static JSONObject classRoom(String uid, String class_id) {
        // The class_id argument is sent as cm_id, the classroom id key that every classroom
        // endpoint below also uses.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("cm_id", new String[]{class_id});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/classroom/showClassroom");
        return jObj;
    }

    /**
     * 获取课堂列表
     */
    public static JSONObject classRooms(String uid, String type, String limit, String page) {
        // type, limit and page are strings passed through unchanged; usertype is fixed at "1".
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("type", new String[]{type});
        paramsMap.put("limit", new String[]{limit});
        paramsMap.put("page", new String[]{page});
        paramsMap.put("usertype", new String[]{"1"});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/classroom/classrooms");
        return jObj;
    }

    /**
     * 创建班级课堂
     */
    public static JSONObject createClassRoom(String uid, String name,
                                             String stime, String etime, String desc, String invitationList,
                                             String forNow) {
        // Every classroom field is prefixed with cm_. The invitation list and the forNow value are
        // single strings whose format the caller sets. All seven fields are always sent.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("cm_name", new String[]{name});
        paramsMap.put("cm_stime", new String[]{stime});
        paramsMap.put("cm_etime", new String[]{etime});
        paramsMap.put("cm_desc", new String[]{desc});
        paramsMap.put("cm_invitation_list", new String[]{invitationList});
        paramsMap.put("cm_for_now", new String[]{forNow});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classroom/createClassroom");
        return jObj;
    }

    /**
     * 更新班级课堂
     */
    public static JSONObject updateClassRoom(String cm_id, String name,
                                             String stime, String etime, String desc, String invitationList,
                                             String forNow) {
        // Sends the same fields as createClassRoom, except that cm_id replaces uid to say which
        // classroom to overwrite.
        Map paramsMap = new HashMap();
        paramsMap.put("cm_id", new String[]{cm_id});
        paramsMap.put("cm_name", new String[]{name});
        paramsMap.put("cm_stime", new String[]{stime});
        paramsMap.put("cm_etime", new String[]{etime});
        paramsMap.put("cm_desc", new String[]{desc});
        paramsMap.put("cm_invitation_list", new String[]{invitationList});
        paramsMap.put("cm_for_now", new String[]{forNow});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classroom/updateClassroom");
        return jObj;
    }

    /**
     * 开启课堂
     */
    public static JSONObject openClassRoom(String cm_id, String login_from) {
        // login_from goes out as cm_login_from, posted together with the classroom id.
        Map paramsMap = new HashMap();
        paramsMap.put("cm_id", new String[]{cm_id});
        paramsMap.put("cm_login_from", new String[]{login_from});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classroom/openClassroom");
        return jObj;
    }

    /**
     * 关闭课堂
     */
    public static JSONObject closeClassRoom(String cm_id) {
        // Only cm_id is sent, so the request does not say who closes the classroom.
        // deleteClassRoom, by contrast, also sends uid.
        Map paramsMap = new HashMap();
        paramsMap.put("cm_id", new String[]{cm_id});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classroom/closeClassroom");
        return jObj;
    }

    /**
     * 删除课堂
     */
    public static JSONObject deleteClassRoom(String uid, String cm_id) {
        Map paramsMap = new HashMap();
        paramsMap.put("cm_id", new String[]{cm_id});
        paramsMap.put("uid", new String[]{uid});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classroom/deleteClassroom");
        return jObj;
    }

    /**
     * 获取班级课堂成员
     */
    public static JSONObject getClassRoomUserList(String cm_id) {
        Map paramsMap = new HashMap();
        paramsMap.put("cm_id", new String[]{cm_id});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/classroom/classroomMembers");
        return jObj;
    }

    /**
     * 参与课堂
     */
    public static JSONObject joinClassRoom(String cm_invitation_code, String uid,
                                           String crm_login_from) {
        // Joins by invitation code rather than by cm_id; usertype is fixed at "1", and
        // crm_login_from is passed through unchanged.
        Map paramsMap = new HashMap();
        paramsMap.put("cm_invitation_code", new String[]{cm_invitation_code});
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("crm_login_from", new String[]{crm_login_from});
        paramsMap.put("usertype", new String[]{"1"});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classroom/joinClassroom");
        return jObj;
    }

    /**
     * 退出课堂
     */
    public static JSONObject quitClassRoom(String cm_id, String uid) {
        // Posts cm_id and uid to quitClassroom, the mirror request of joinClassRoom, except that
        // it keys on the classroom id.
        Map paramsMap = new HashMap();
        paramsMap.put("cm_id", new String[]{cm_id});
        paramsMap.put("uid", new String[]{uid});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classroom/quitClassroom");
        return jObj;
    }

    /**
     * 搜索用户
     */
    public static JSONObject searchUsers(String keyword, String limit, String page) {
        // Runs a keyword search with string limit and page values on a classroom endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("keyword", new String[]{keyword});
        paramsMap.put("limit", new String[]{limit});
        paramsMap.put("page", new String[]{page});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/classroom/searchUsers");
        return jObj;
    }

    /**
     * 赞课堂
     */
    public static JSONObject likeClassRoom(String cm_id, String uid) {
        // Posts cm_id and uid; nothing is kept locally to stop a repeated like.
        Map paramsMap = new HashMap();
        paramsMap.put("cm_id", new String[]{cm_id});
        paramsMap.put("uid", new String[]{uid});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classroom/likeClassroom");
        return jObj;
    }

    /**
     * 更新课堂RoomId
     */
    public static JSONObject updateClassRoomID(String cm_id, String cm_roomid,
                                               String cm_relationid) {
        // Stores two ids on a classroom, cm_roomid and cm_relationid, which are both posted
        // together with cm_id.
        Map paramsMap = new HashMap();
        paramsMap.put("cm_id", new String[]{cm_id});
        paramsMap.put("cm_roomid", new String[]{cm_roomid});
        paramsMap.put("cm_relationid", new String[]{cm_relationid});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/classroom/updateRoomid");
        return jObj;
    }

    /**
     * 获取某班同学最近签到的基本信息、签到基本情况
     */
    public static JSONObject getStudentInfo(String classid) {
        // page is fixed at "1" and limit at "100000", so one request asks for up to 100000 rows
        // instead of paging.
        Map paramsMap = new HashMap();
        paramsMap.put("classid", new String[]{classid});
        paramsMap.put("page", new String[]{"1"});
        paramsMap.put("limit", new String[]{"100000"});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/group/studentinfo");
        return jObj;
    }

    /**
     * 获取某年某月的签到信息
     */
    public static JSONObject getAttendancesinfo(String date, String classid) {
        // Sends exactly the same request as findAttendancesByDate below: the same two fields to
        // the same endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("date", new String[]{date});
        paramsMap.put("classid", new String[]{classid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/user/findAttendancesByDate");
        return jObj;
    }

    /**
     * 按日期查询班级签到信息
     */
    public static JSONObject findAttendancesByDate(String date, String classid) {
        Map paramsMap = new HashMap();
        paramsMap.put("date", new String[]{date});
        paramsMap.put("classid", new String[]{classid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/user/findAttendancesByDate");
        return jObj;
    }

    /**
     * 查询某个老师一段时间段内的班级考勤情况
     */
    public static JSONObject getClassCheckInStatus(String classid,
                                                   String stime, String etime) {
        // Builds the same request as countAttendancesByDateAndClass, but takes classid first
        // rather than last. Swapping one call for the other therefore needs the arguments
        // reordered.
        Map paramsMap = new HashMap();
        paramsMap.put("stime", new String[]{stime});
        paramsMap.put("etime", new String[]{etime});
        paramsMap.put("classid", new String[]{classid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/user/countAttendancesByDateAndClass");
        return jObj;
    }

    /**
     * 统计一段时间内班级考勤情况
     */
    public static JSONObject countAttendancesByDateAndClass(String stime,
                                                            String etime, String classid) {
        Map paramsMap = new HashMap();
        paramsMap.put("stime", new String[]{stime});
        paramsMap.put("etime", new String[]{etime});
        paramsMap.put("classid", new String[]{classid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/user/countAttendancesByDateAndClass");
        return jObj;
    }

    /**
     * 根据班级和考勤时间段，获取一段时间内考勤状态
     */
    public static JSONObject getStudentbyclasstime(String classid, String stime,
                                                   String etime) {
        // stime and etime go out as starttime and endtime. page is "1" and limit is "10000", so
        // everything is requested in one page.
        Map paramsMap = new HashMap();
        paramsMap.put("classid", new String[]{classid});
        paramsMap.put("starttime", new String[]{stime});
        paramsMap.put("endtime", new String[]{etime});
        paramsMap.put("page", new String[]{String.valueOf(1)});
        paramsMap.put("limit", new String[]{String.valueOf(10000)});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/group/studentbyclasstime");
        return jObj;
    }

    /**
     * 上传图片
     */
    public static JSONObject uploadImage(String filedata) {
        // The image is passed as a single string under the key Filedata; the caller decides how it
        // is encoded.
        Map paramsMap = new HashMap();
        paramsMap.put("Filedata", new String[]{filedata});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/active/saveActiveimg");
        return jObj;
    }

    /**
     * 获取Buck信息
     */
    public static JSONObject bucket(String type) {
        // Returns the full bucket reply. getBuck below reduces it to a string.
        Map paramsMap = new HashMap();
        paramsMap.put("type", new String[]{type});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/bucket/bucket");
        return jObj;
    }

    /**
     * 获取上传Sign
     */
    public static JSONObject sign(String rootName) {
        // This one-argument form leaves expired out entirely, while the overload below always
        // includes it.
        Map paramsMap = new HashMap();
        paramsMap.put("rootName", new String[]{rootName});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/bucket/sign");
        return jObj;
    }

    /**
     * 获取上传Sign
     */
    public static JSONObject sign(String rootName, String expired) {
        Map paramsMap = new HashMap();
        paramsMap.put("rootName", new String[]{rootName});
        paramsMap.put("expired", new String[]{expired});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/bucket/sign");
        return jObj;
    }

    /**
     * 根据imageSize来获取头像
     */
    public static JSONObject getAllactiveusers(String uid, String imageSize) {
        // Sends uid and imageSize as given; the size value is not checked here.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("imageSize", new String[]{imageSize});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/active/allactiveusers");
        return jObj;
    }

    /**
     * 获取某班的活跃用户
     */
    public static JSONObject getActiveusersbyclass(String uid, String classid) {
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("classid", new String[]{classid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/active/activeusersbyclass");
        return jObj;
    }

    /**
     * 获取某班的用户
     */
    public static JSONObject getUsers(String uid, String classid) {
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("classid", new String[]{classid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/active/getusers");
        return jObj;
    }

    /**
     * 发送手机验证码
     */
    public static JSONObject sendcode(String mobile) {
        // Posts only mobile to api/loginapp/sendcode. sendmcode below is the variant that adds
        // type, sendway and uid.
        Map paramsMap = new HashMap();
        paramsMap.put("mobile", new String[]{mobile});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/loginapp/sendcode");
        return jObj;
    }

    // 通用新的发送验证码接口
    public static JSONObject sendmcode(String mobile, String type,
                                       String sendway, String uid) {
        // All four fields are put in the map even when empty, and posted to the userstep endpoint.
        Map dataMap = new HashMap();
        dataMap.put("mobile", new String[]{mobile});
        dataMap.put("type", new String[]{type});
        dataMap.put("sendway", new String[]{sendway});
        dataMap.put("uid", new String[]{uid});
        JSONObject jObj = JsonResultParser.post(dataMap, "api/userstep/sendmcode");
        return jObj;
    }

    /**
     * 获取bucket
     */
    public static String getBuck(String type) {
        // Reduces the bucket reply to its data field as text. A null reply gives "", and optString
        // also gives "" when data is missing, so callers never get null.
        JSONObject bucket = bucket(type);
        return bucket == null ? "" : bucket.optString("data");
    }

    /**
     * 推送设备指令
     */
    public static void commandThread(final String devicetype,
                                     final String devicecommand) {
        // Runs the request on a new thread so the caller is not held up. The method returns before
        // the request is sent, and the result of send is never read, so a failure is not reported
        // back.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The parameters are captured by the anonymous Runnable, which is why they are
                // declared final.
                Map paramsMap = new HashMap();
                paramsMap.put("devicetype", new String[]{devicetype});
                paramsMap.put("devicecommand", new String[]{devicecommand});
                JsonResultParser.send(paramsMap, "api/devicectl");
            }
        }).start();

    }

    /**
     * 经纬度上传
     */
    public static JSONObject location(String lat, String lng) {
        // Latitude and longitude are strings, so the caller decides the decimal format. No uid is
        // sent with them.
        Map paramsMap = new HashMap();
        paramsMap.put("lat", new String[]{lat});
        paramsMap.put("lng", new String[]{lng});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/user/location");
        return jObj;
    }

    /**
     * 扫描二维码信息
     */
    public static JSONObject smdlUserinfo(String qr_token) {
        // Sends only the scanned token. erWeiMaSaoMiao and erWeiMaSaoMiaoBand send the uid
        // together with the token.
        Map paramsMap = new HashMap();
        paramsMap.put("qr_token", new String[]{qr_token});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/user/smdlUserinfo");
        return jObj;
    }

    /**
     * 扫描二维码登陆
     */
    public static JSONObject erWeiMaSaoMiao(String uid, String qr_token) {
        // Sends the same two fields as erWeiMaSaoMiaoBand; only the endpoint differs, smdl here
        // and smtg there.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("qr_token", new String[]{qr_token});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/user/smdl");
        return jObj;
    }

    /**
     * 扫描二维码绑定
     */
    public static JSONObject erWeiMaSaoMiaoBand(String uid, String qr_token) {
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("qr_token", new String[]{qr_token});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/user/smtg");
        return jObj;
    }

    /**
     * 创建教师圈分享
     */
    public static JSONObject createTeacherShare(String uid, String content, String files) {
        // Works like creatClassDynamic but sends no class id and no usertype; files is one string
        // formatted by the caller.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("content", new String[]{content});
        paramsMap.put("files", new String[]{files});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/teacircle/createResource");
        return jObj;
    }

    /**
     * 课堂圈子列表
     */
    public static JSONObject getTeacherRound(String uid, String type, int page, int limit) {
        // type chooses which list is returned; page and limit are ints converted to decimal
        // strings.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("type", new String[]{type});
        paramsMap.put("page", new String[]{String.valueOf(page)});
        paramsMap.put("limit", new String[]{String.valueOf(limit)});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/teacircle/resources");
        return jObj;
    }

    /**
     * 查看教师圈详情
     */
    public static JSONObject getTeacherDetail(String uid, String r_id) {
        // Sends the viewer's uid with the resource id to api/teacircle/resource, the
        // teacher-circle counterpart of getClassRoundDetail.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/teacircle/resource");
        return jObj;
    }

    /**
     * 获取教师圈评论列表
     */
    public static JSONObject getTeacherComment(String r_id, int page, int limit) {
        // The comments, likes, collects and forwards lists share this shape: r_id plus int page
        // and limit, and they differ only in endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("page", new String[]{String.valueOf(page)});
        paramsMap.put("limit", new String[]{String.valueOf(limit)});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/teacircle/comments");
        return jObj;
    }

    /**
     * 获取教师圈点赞用户列表
     */
    public static JSONObject getTeacherPraise(String r_id, int page, int limit) {
        Map paramsMap = new HashMap();
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("page", new String[]{String.valueOf(page)});
        paramsMap.put("limit", new String[]{String.valueOf(limit)});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/teacircle/likes");
        return jObj;
    }

    /**
     * 获取教师圈收藏用户列表
     */
    public static JSONObject getTeacherCollect(String r_id, int page, int limit) {
        Map paramsMap = new HashMap();
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("page", new String[]{String.valueOf(page)});
        paramsMap.put("limit", new String[]{String.valueOf(limit)});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/teacircle/collects");
        return jObj;
    }

    /**
     * 获取教师圈转发列表
     */
    public static JSONObject getTeacherForward(String r_id, int page, int limit) {
        Map paramsMap = new HashMap();
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("page", new String[]{String.valueOf(page)});
        paramsMap.put("limit", new String[]{String.valueOf(limit)});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/teacircle/forwards");
        return jObj;
    }

    /**
     * 发布/回复评论
     */
    public static JSONObject teacherComment(String uid, String r_id,
                                            String parent_resource_id, String comment, String is_forward) {
        // is_forward is sent under the key forward. parent_resource_id comes from the caller,
        // unlike teacherReComment, which reuses r_id.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("parent_resource_id", new String[]{parent_resource_id});
        paramsMap.put("comment", new String[]{comment});
        paramsMap.put("forward", new String[]{is_forward});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/teacircle/commentResource");
        return jObj;
    }

    /**
     * 回复评论
     */
    public static JSONObject teacherReComment(String uid, String r_id,
                                              String c_id, String comment) {
        // Posts to the same commentResource endpoint as teacherComment, but sets
        // parent_resource_id to r_id itself and adds c_id for the comment being answered. No
        // forward field is sent.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        paramsMap.put("parent_resource_id", new String[]{r_id});
        paramsMap.put("c_id", new String[]{c_id});
        paramsMap.put("comment", new String[]{comment});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/teacircle/commentResource");
        return jObj;
    }

    /**
     * 点赞
     */
    public static JSONObject teacherPraise(String uid, String r_id) {
        // Sends the same two fields as teacherUnPraise; only the endpoint differs.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/teacircle/likeResource");
        return jObj;
    }

    /**
     * 取消点赞
     */
    public static JSONObject teacherUnPraise(String uid, String r_id) {
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/teacircle/dislikeResource");
        return jObj;
    }

    /**
     * 收藏
     */
    public static JSONObject teacherCollection(String uid, String r_id) {
        // Posts uid and r_id to collectResource. teacherUnCollection posts the same two fields to
        // cancleCollection.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/teacircle/collectResource");

        return jObj;
    }

    /**
     * 取消收藏
     */
    public static JSONObject teacherUnCollection(String uid, String r_id) {
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/teacircle/cancleCollection");
        return jObj;
    }

    /**
     * 转发
     */
    public static JSONObject teacherForward(String uid, String parent_id,
                                            String parent_type, String content, String tags) {
        // The argument names and wire names differ: parent_type is sent as referer and tags as
        // comment, alongside content and parent_id.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("parent_id", new String[]{parent_id});
        paramsMap.put("referer", new String[]{parent_type});
        paramsMap.put("content", new String[]{content});
        paramsMap.put("comment", new String[]{tags});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/teacircle/forwardResource");
        return jObj;
    }

    /**
     * 删除圈子
     */
    public static JSONObject teacherDelete(String uid, String r_id) {
        // Posts uid and r_id to deleteResource under the teacher-circle path, a different endpoint
        // from classDelete.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("r_id", new String[]{r_id});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/teacircle/deleteResource");
        return jObj;
    }

    /**
     * 课堂圈子信息统计
     */
    public static JSONObject getTeacherData(String uid, String current_uid, String type, int page, int limit, String ui_type) {
        // Sends uid and current_uid as separate fields, plus type, the paging ints and ui_type.
        // All of them are always present.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("current_uid", new String[]{current_uid});
        paramsMap.put("type", new String[]{type});
        paramsMap.put("page", new String[]{String.valueOf(page)});
        paramsMap.put("limit", new String[]{String.valueOf(limit)});
        paramsMap.put("ui_type", new String[]{ui_type});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/teacircle/homepage");
        return jObj;
    }

    /**
     * 关注老师
     */
    public static JSONObject teacherFollow(String uid, String follow_uid) {
        // Posts uid and follow_uid; teacherUnFollow sends the same pair to the unfollow endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("follow_uid", new String[]{follow_uid});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/teacircle/follow");
        return jObj;
    }

    /**
     * 取消关注老师
     */
    public static JSONObject teacherUnFollow(String uid, String follow_uid) {
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("follow_uid", new String[]{follow_uid});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/teacircle/unfollow");
        return jObj;
    }

    /**
     * 获取教师圈用户信息
     */
    public static JSONObject userinfo(String uid) {
        // This is not the same call as getUserInfo: it reads the teacher-circle userinfo endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/teacircle/userinfo");
        return jObj;
    }

    /**
     * 获取老师的学科
     */
    public static JSONObject subjects(String uid) {
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/teacircle/subjects");
        return jObj;
    }

    // 获取老师的作业列表
    public static JSONObject getHomeWork(String teacherid, String pageSize, String currentPage) {
        // The paging fields here are pageSize and currentPage, named differently from the page and
        // limit used elsewhere.
        Map paramsMap = new HashMap();
        paramsMap.put("teacherid", new String[]{teacherid});
        paramsMap.put("pageSize", new String[]{pageSize});
        paramsMap.put("currentPage", new String[]{currentPage});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/hwork/howeowrkList");
        return jObj;
    }

    // 根据班级id和创建状态获取作业数据集合
    public static JSONObject getHomeWorkList(String teacherid, String classid, String pageSize, String page, String type) {
        // classid is left out when null or empty; the other four fields are always sent.
        Map paramsMap = new HashMap();
        paramsMap.put("teacherid", new String[]{teacherid});
        if (classid != null && !TextUtils.isEmpty(classid)) {
            paramsMap.put("classid", new String[]{classid});
        }
        paramsMap.put("pageSize", new String[]{pageSize});
        paramsMap.put("page", new String[]{page});
        paramsMap.put("type", new String[]{type});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/hworknew/listhworksbyclassid");
        return jObj;
    }

    // 获取作业码
    public static JSONObject getHworkCode(String uid) {
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/userstep/workcode");
        return jObj;
    }

    /**
     * 创建作业
     *
     * @param title  标题
     * @param type   作业类型
     * @param desc   内容
     * @param expire 过期时间
     * @param userid 老师ID
     * @return
     */
    public static JSONObject createHomework(boolean is_group, String title, String type, String desc,
                                            String expire, String userid, String classes, String files) {
        // is_group becomes push_to_group "1" or "0", so that key is always present. work_desc and
        // files are added only when non-empty.
        Map paramsMap = new HashMap();
        if (is_group) {
            paramsMap.put("push_to_group", new String[]{"1"});
        } else {
            paramsMap.put("push_to_group", new String[]{"0"});
        }
        paramsMap.put("work_title", new String[]{title});
        paramsMap.put("work_type", new String[]{type});
        if (!TextUtils.isEmpty(desc)) {
            paramsMap.put("work_desc", new String[]{desc});
        }
        paramsMap.put("work_expire", new String[]{expire});
        paramsMap.put("work_author", new String[]{userid});
        paramsMap.put("classes", new String[]{classes});
        if (!TextUtils.isEmpty(files)) {
            paramsMap.put("files", new String[]{files});
        }
        // webfrom is a constant marker. editHomework and remindToReplyHwork send a different
        // constant under the same key.
        paramsMap.put("webfrom", new String[]{"hhtnew"});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/hwork/createHomework");
        return jObj;
    }

    /**
     * 发布投票
     *
     * @return
     */
    public static JSONObject createVote(ClassVoteEntity voteEntity) {
        // voteEntity must not be null, because its getters are called directly. The six required
        // fields go in first, and the push flag maps true to "1" and false to "0".
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{voteEntity.getUid()});
        paramsMap.put("v_title", new String[]{voteEntity.getVoteTitle()});
        paramsMap.put("class_id", new String[]{voteEntity.getClassID()});
        paramsMap.put("begin_time", new String[]{voteEntity.getBeginTime()});
        paramsMap.put("end_time", new String[]{voteEntity.getEndTime()});
        paramsMap.put("v_maxselect", new String[]{voteEntity.getV_maxselect()});
        // 是否推送（1 推，0 不推）
        if (voteEntity.getVote_push_to_group()) {
            paramsMap.put("vote_push_to_group", new String[]{"1"});
        } else {
            paramsMap.put("vote_push_to_group", new String[]{"0"});
        }
        // voters_type is optional, and an empty value leaves the key out. type and
        // group_voteanswer are always sent.
        if (!TextUtils.isEmpty(voteEntity.getVoters_type())) {
            paramsMap.put("voters_type", new String[]{voteEntity.getVoters_type()});
        }
        paramsMap.put("type", new String[]{voteEntity.getVoteType()});
        paramsMap.put("group_voteanswer", new String[]{voteEntity.getGroup_voteanswer()});
        // Each parameter is logged with the tag PP before the request, so every getter runs a
        // second time; the getters must therefore return the same values on both calls.
        LogUtils.e("PP", "发布投票的参数 getUid == " + voteEntity.getUid());
        LogUtils.e("PP", "发布投票的参数 getVoteTitle == " + voteEntity.getVoteTitle());
        LogUtils.e("PP", "发布投票的参数 getClassID== " + voteEntity.getClassID());
        LogUtils.e("PP", "发布投票的参数 getBeginTime== " + voteEntity.getBeginTime());
        LogUtils.e("PP", "发布投票的参数 getEndTime== " + voteEntity.getEndTime());
        LogUtils.e("PP", "发布投票的参数 getV_maxselect== " + voteEntity.getV_maxselect());
        LogUtils.e("PP", "发布投票的参数 getVote_push_to_group== " + voteEntity.getVote_push_to_group());
        LogUtils.e("PP", "发布投票的参数 getVoters_type== " + voteEntity.getVoters_type());
        LogUtils.e("PP", "发布投票的参数 getVoteType== " + voteEntity.getVoteType());
        LogUtils.e("PP", "发布投票的参数 getGroup_voteanswer== " + voteEntity.getGroup_voteanswer());
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/vote/createvote");
        return jObj;
    }

    /**
     * 教师班级投票信息列表
     */
    public static JSONObject getVoteListByUid(String uid, String limit, String page, String order) {
        // voters_type is fixed to "teacher" and webfrom to a constant; order is passed through
        // unchanged.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("limit", new String[]{limit});
        paramsMap.put("page", new String[]{page});
        paramsMap.put("order", new String[]{order});
        paramsMap.put("voters_type", new String[]{"teacher"});
        paramsMap.put("webfrom", new String[]{"hhtnew"});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/vote/getvotelist");
        return jObj;
    }

    /**
     * 作业评分详情
     */
    public static JSONObject getWorkScoreDetail(String wkc_id, String wkc_type, String result) {
        // Sends wkc_id, wkc_type and result as a GET to the getstudentsbyres endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("wkc_id", new String[]{wkc_id});
        paramsMap.put("wkc_type", new String[]{wkc_type});
        paramsMap.put("result", new String[]{result});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/hworknew/getstudentsbyres");
        return jObj;
    }

    // 根据id查询作业
    public static JSONObject homeworkById(String wkc_id, String expire) {
        // wkc_expire is optional: an empty expire leaves it out; otherwise it is posted along with
        // wkc_id.
        Map paramsMap = new HashMap();
        paramsMap.put("wkc_id", new String[]{wkc_id});
        if (!TextUtils.isEmpty(expire)) {
            paramsMap.put("wkc_expire", new String[]{expire});
        }
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/hwork/homeworkByid");
        return jObj;
    }

    // 通过ID获取作业信息
    public static JSONObject homeworkDetail(String wkc_id) {
        // Uses GET with only wkc_id, whereas homeworkById posts and may add an expiry.
        Map paramsMap = new HashMap();
        paramsMap.put("wkc_id", new String[]{wkc_id});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/hwork/homeworkDetail");
        return jObj;
    }

    // 将作业布置给其他班级
    public static JSONObject homeworkToOtherClass(String wkc_work,
                                                  String wkc_class, String wkc_expire) {
        // All three fields are always sent, in a POST to homeworkToOtherClass.
        Map paramsMap = new HashMap();
        paramsMap.put("wkc_work", new String[]{wkc_work});
        paramsMap.put("wkc_class", new String[]{wkc_class});
        paramsMap.put("wkc_expire", new String[]{wkc_expire});
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/hwork/homeworkToOtherClass");
        return jsonObject;
    }

    // 最近做了什么
    public static JSONObject getCreditInfo(String uid, String num, String page) {
        // Pages by num and page, both passed as strings.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("num", new String[]{num});
        paramsMap.put("page", new String[]{page});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/credit/Credit");
        return jObj;
    }

    // 乐乐课堂详情-学生答卷
    public static JSONObject studetailres(String uid, String wcid) {
        // Sends both wcid and uid to the studetailres endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("wcid", new String[]{wcid});
        paramsMap.put("uid", new String[]{uid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/lele/studetailres");
        return jObj;
    }

    // 详情查看
    public static JSONObject ledetailres(String uid, String wcid) {
        Map paramsMap = new HashMap();
        paramsMap.put("wcid", new String[]{wcid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/lele/ledetailres");
        return jObj;
    }

    /**
     * 查看作业批改情况
     */
    public static JSONObject getWorkRightrate(String wkc_id) {
        // Sends only wkc_id, as a GET to the rightrate endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("wkc_id", new String[]{wkc_id});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/hworknew/rightrate");
        return jObj;
    }

    /**
     * 获取所有科目
     */
    public static JSONObject allsubject() {
        // Uses an empty map with no parameters; alltech below works the same way.
        Map paramsMap = new HashMap();
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/res/allsubject");
        return jsonObject;
    }

    /**
     * 获取科目版本
     */
    public static JSONObject alltech() {
        Map paramsMap = new HashMap();
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/res/alltech");
        return jsonObject;
    }

    /**
     * 根据科目获取版本
     */
    public static JSONObject classBySubjectid(String subjectid) {
        // Sends one subjectid as a GET to classBySubjectid.
        Map paramsMap = new HashMap();
        paramsMap.put("subjectid", new String[]{subjectid});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/res/classBySubjectid");
        return jsonObject;
    }

    /**
     * 老师选择感兴趣学科
     */
    public static JSONObject selectSubjects(String uid, String classidsstr, String ui_type) {
        // The classidsstr argument is sent as tech_ids in one string joined by the caller; ui_type
        // is optional.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("tech_ids", new String[]{classidsstr});
        if (!TextUtils.isEmpty(ui_type)) {
            paramsMap.put("ui_type", new String[]{ui_type});
        }
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/teacircle/selectSubjects");
        return jsonObject;
    }

    /**
     * 获取热门搜索
     */
    public static JSONObject hotSearch(String limit) {
        // limit is optional, so an empty limit sends an empty parameter map.
        Map paramsMap = new HashMap();
        if (!TextUtils.isEmpty(limit)) {
            paramsMap.put("limit", new String[]{limit});
        }
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/teacircle/hotSearch");
        return jsonObject;
    }

    // 搜索联想
    public static JSONObject suggestion(String keywords, String limit) {
        // keywords is always sent; limit is added only when non-empty.
        Map paramsMap = new HashMap();
        paramsMap.put("keywords", new String[]{keywords});
        if (!TextUtils.isEmpty(limit)) {
            paramsMap.put("limit", new String[]{limit});
        }
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/teacircle/suggestion");
        return jsonObject;
    }

    // 老师搜索
    public static JSONObject search(String keywords, String type, String limit, int page, int size) {
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{keywords});
        paramsMap.put("keywords", new String[]{type});
        if (!TextUtils.isEmpty(limit)) {
            paramsMap.put("type", new String[]{limit});
        }
        paramsMap.put("limit", new String[]{String.valueOf(page)});
        paramsMap.put("page", new String[]{String.valueOf(size)});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/teacircle/search");
        return jsonObject;
    }

    // 推荐老师
    public static JSONObject recommendByBatch(String uid, String school,
                                              String limit, String page) {
        // uid is always sent; school, limit and page are each dropped when empty.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        if (!TextUtils.isEmpty(school)) {
            paramsMap.put("school", new String[]{school});
        }
        if (!TextUtils.isEmpty(limit)) {
            paramsMap.put("limit", new String[]{limit});
        }
        if (!TextUtils.isEmpty(page)) {
            paramsMap.put("page", new String[]{page});
        }
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/teacircle/recommendByBatch");
        return jsonObject;
    }

    // 老师获取用户信息
    public static JSONObject teacherInfodxx(String teacherId) {
        // Sends a single teacherId key, spelled in camel case here unlike most keys in this class.
        Map paramsMap = new HashMap();
        paramsMap.put("teacherId", new String[]{teacherId});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/user/teacherInfodxx");
        return jsonObject;
    }

    // 第一次批量关注老师
    public static JSONObject followByBatch(String uid, String follow_uids,
                                           String status) {
        // follow_uids is one string joined by the caller; status is optional.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("follow_uids", new String[]{follow_uids});
        if (!TextUtils.isEmpty(status)) {
            paramsMap.put("status", new String[]{status});
        }
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/teacircle/followByBatch");
        return jsonObject;
    }

    // 推荐作业
    public static JSONObject recommendWork(String teacherid, String fatherid, String chapterid, String id) {
        // The argument and key names differ: fatherid goes out as wkc_type, chapterid as reid and
        // id as classid. webfrom is fixed.
        Map paramsMap = new HashMap();
        paramsMap.put("teacherid", new String[]{teacherid});
        paramsMap.put("wkc_type", new String[]{fatherid});
        paramsMap.put("reid", new String[]{chapterid});
        paramsMap.put("classid", new String[]{id});
        paramsMap.put("webfrom", new String[]{"jinjiang"});
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/hworknew/recommendwork");
        return jsonObject;
    }

    /**
     * 获取作业批改详情
     */
    public static JSONObject getWorkMarkInfo(String wkc_id, String wkc_type) {
        // Sends wkc_id and wkc_type as a GET to the gomark endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("wkc_id", new String[]{wkc_id});
        paramsMap.put("wkc_type", new String[]{wkc_type});

        JSONObject jObj = JsonResultParser.get(paramsMap, "api/hworknew/gomark");
        return jObj;
    }

    /**
     * 获取作业视频批改详情
     */
    public static JSONObject getHomeWorkVideo(String wcid) {
        // Sends only wcid, to an exam endpoint rather than an hworknew one.
        Map paramsMap = new HashMap();
        paramsMap.put("wcid", new String[]{wcid});

        JSONObject jObj = JsonResultParser.get(paramsMap, "api/exam/videowork");
        return jObj;
    }

    /**
     * 作业批改提交
     */
    public static JSONObject submitWorkCorrect(String wkc_id, String wkc_type,
                                               String reid, String result) {
        // This is the ordinary-homework marking call. submitExamWorkCorrect posts a score for exam
        // work to a different endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("wkc_id", new String[]{wkc_id});
        paramsMap.put("wkc_type", new String[]{wkc_type});
        paramsMap.put("reid", new String[]{reid});
        paramsMap.put("result", new String[]{result});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/hworknew/submitcorrect");
        return jObj;
    }

    /**
     * 试卷作业批改提交
     */
    public static JSONObject submitExamWorkCorrect(String rid, String score) {
        // Posts rid and score to api/examwork/markqwork; score is a string formatted by the
        // caller.
        Map paramsMap = new HashMap();
        paramsMap.put("rid", new String[]{rid});
        paramsMap.put("score", new String[]{score});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/examwork/markqwork");
        return jObj;
    }

    /**
     * 作业批改图片提交
     */
    public static JSONObject submitMarkOfImag(String reid, String files) {
        // The homework variants key on reid and use hworknew endpoints; the exam variants below
        // key on subqid and use examwork endpoints.
        Map paramsMap = new HashMap();
        paramsMap.put("reid", new String[]{reid});
        paramsMap.put("files", new String[]{files});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/hworknew/submitmarkofimg");
        return jObj;
    }

    /**
     * 试卷作业批改图片提交
     */
    public static JSONObject submitExamMarkOfImag(String subqid, String files) {
        // Sends the same two-field shape as submitMarkOfImag, but with subqid and an examwork
        // path.
        Map paramsMap = new HashMap();
        paramsMap.put("subqid", new String[]{subqid});
        paramsMap.put("files", new String[]{files});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/examwork/submitexecmarkofimg");
        return jObj;
    }

    /**
     * 获取作业题目的答题结果
     */
    public static JSONObject getWorkQres(String wkcid, String qid) {
        // Sends wkcid and qid as a GET to the workqres endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("wkcid", new String[]{wkcid});
        paramsMap.put("qid", new String[]{qid});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/examwork/workqres");
        return jObj;
    }

    /**
     * 老师作业批改语音
     */
    public static JSONObject addMarkVoice(String reid, String files) {
        // files is one caller-formatted string posted with reid; addExamMarkVoice does the same
        // with subqid.
        Map paramsMap = new HashMap();
        paramsMap.put("reid", new String[]{reid});
        paramsMap.put("files", new String[]{files});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/hworknew/addmarkvoice");
        return jObj;
    }

    /**
     * 老师作业批改语音
     */
    public static JSONObject addExamMarkVoice(String subqid, String files) {
        Map paramsMap = new HashMap();
        paramsMap.put("subqid", new String[]{subqid});
        paramsMap.put("files", new String[]{files});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/examwork/voiceqwork");
        return jObj;
    }

    /**
     * 老师作业批改语音删除
     */
    public static JSONObject deleteWorkFile(String fileid) {
        // Deletes by fileid with a POST to api/hwork/homeworkFile, while deleteExamWorkFile uses
        // the examwork endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("fileid", new String[]{fileid});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/hwork/homeworkFile");
        return jObj;
    }

    /**
     * 老师作业批改语音删除
     */
    public static JSONObject deleteExamWorkFile(String fileid) {
        Map paramsMap = new HashMap();
        paramsMap.put("fileid", new String[]{fileid});
        JSONObject jObj = JsonResultParser.post(paramsMap, "api/examwork/delvoiceqwork");
        return jObj;
    }

    /**
     * 未提交作业的学生列表
     */
    public static JSONObject getNotCommitStudentList(String wkc_id) {
        // Uses the hworknew notCommitStudentmsg endpoint; notCommitStudent below uses a different
        // hwork endpoint with the same single field.
        Map paramsMap = new HashMap();
        paramsMap.put("wkc_id", new String[]{wkc_id});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/hworknew/notCommitStudentmsg");
        return jObj;
    }

    /**
     * 提交作业
     */
    public static JSONObject commitHomework(String wkc_id) {
        // Uses GET for a call that submits homework, and sends only wkc_id.
        Map paramsMap = new HashMap();
        paramsMap.put("wkc_id", new String[]{wkc_id});
        JSONObject jObj = JsonResultParser.get(paramsMap, "api/hwork/commitHomework");
        return jObj;
    }

    // 未提交作业的学生推送
    public static JSONObject remindToReplyHwork(String uid, String wkc_id) {
        // Posts uid, wkc_id and a fixed webfrom value.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("wkc_id", new String[]{wkc_id});
        paramsMap.put("webfrom", new String[]{"jinjiang"});
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/hwork/remindToReplyHwork");
        return jsonObject;
    }

    // 通过作业编号,获取推荐作业的情况
    public static JSONObject getRecommendHworkDetail(String replyid) {
        // Sends a single replyid as a GET to the hworknew recommendmsg endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("replyid", new String[]{replyid});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/hworknew/recommendmsg");
        return jsonObject;
    }

    // 获取某课程下的章节和知识点列表
    public static JSONObject chapterAndKnowledges(String fatherid) {
        // Sends a single fatherid as a GET to the outerknowledge endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("fatherid", new String[]{fatherid});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/outerknowledge/chapterAndKnowledges");
        return jsonObject;
    }

    // 所有年级和科目
    public static JSONObject gradeAndSubject(String k_type) {
        Map paramsMap = new HashMap();
        paramsMap.put("k_type", new String[]{k_type});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/outerknowledge/gradeAndSubject");
        return jsonObject;
    }

    // 获取我发布的作业数据集合
    public static JSONObject myWorks(String uid, String stime, String etime, String page) {
        // uid is always sent; stime, etime and page are each optional.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        if (!TextUtils.isEmpty(stime)) {
            paramsMap.put("stime", new String[]{stime});
        }
        if (!TextUtils.isEmpty(etime)) {
            paramsMap.put("etime", new String[]{etime});
        }
        if (!TextUtils.isEmpty(page)) {
            paramsMap.put("page", new String[]{page});
        }
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/hwork/myworks");
        return jsonObject;
    }

    // 获取所有未提交作业的学生
    public static JSONObject notCommitStudent(String wkc_id) {
        Map paramsMap = new HashMap();
        paramsMap.put("wkc_id", new String[]{wkc_id});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/hwork/notCommitStudent");
        return jsonObject;
    }

    /**
     * 获取主动阅读
     */
    public static JSONObject getProactive(String uid, String page, String limit) {
        // Sends uid, page and limit as strings, as a GET.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("page", new String[]{page});
        paramsMap.put("limit", new String[]{limit});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/proactive/proactives");
        return jsonObject;
    }

    /**
     * 加入主动阅读计划
     */
    public static JSONObject joinProactive(String uid, String proactive_id) {
        // Posts uid and proactive_id to joinProactive.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("proactive_id", new String[]{proactive_id});
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/proactive/joinProactive");
        return jsonObject;
    }

    /**
     * 获取评论内容
     */
    public static JSONObject getPraisecontent(String uid) {
        // Sends a single uid as a GET to api/group/praisecontent.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/group/praisecontent");
        return jsonObject;
    }

    /**
     * 获取老师的请假条列表
     */
    public static JSONObject getTeacherLeaveList(String uid, String page, String limit, String status) {
        // status is always sent, even when null or empty.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("page", new String[]{page});
        paramsMap.put("limit", new String[]{limit});
        paramsMap.put("status", new String[]{status});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/note/notesListForTeacher");
        return jsonObject;
    }

    /**
     * 处理请假条
     */
    public static JSONObject makeAnswerToLeaveList(String n_id, String result, String reason) {
        // result and reason are always sent, even when the reason is empty.
        Map paramsMap = new HashMap();
        paramsMap.put("n_id", new String[]{n_id});
        paramsMap.put("result", new String[]{result});
        paramsMap.put("reason", new String[]{reason});
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/note/markNote");
        return jsonObject;
    }

    /**
     * 获取消息列表
     */
    public static JSONObject messages(String uid, String module_type, String function_type,
                                      int limit, int page) {
        // module_type and function_type pick the message category. limit and page are converted
        // from ints, and usertype is fixed.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("module_type", new String[]{module_type});
        paramsMap.put("function_type", new String[]{function_type});
        paramsMap.put("limit", new String[]{String.valueOf(limit)});
        paramsMap.put("page", new String[]{String.valueOf(page)});
        paramsMap.put("usertype", new String[]{"1"});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/messagecenter/messages");
        return jsonObject;
    }

    /**
     * 删除消息
     */
    public static JSONObject deleteMessages(String uid, String module_type, String function_type) {
        // Identifies messages only by the category fields plus uid; no message id is part of the
        // request.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("module_type", new String[]{module_type});
        paramsMap.put("function_type", new String[]{function_type});
        paramsMap.put("usertype", new String[]{"1"});
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/messagecenter/deleteMessages");
        return jsonObject;
    }

    /**
     * 获取未读消息数
     */
    public static JSONObject unreadMessagesNumForMobile(String uid) {
        // Sends uid and a fixed usertype "1"; unreadNewRound sends the same pair to a
        // resource-message endpoint.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("usertype", new String[]{"1"});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/messagecenter/unreadMessagesNumForMobile");
        return jsonObject;
    }

    /**
     * 获取圈子未读消息数
     */
    public static JSONObject unreadNewRound(String uid) {
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("usertype", new String[]{"1"});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/messagecenter/unreadResourceMessagesNumForMobile");
        return jsonObject;
    }

    /**
     * 发布公告
     */
    public static JSONObject addClassNotice(String ann_title, String ann_content,
                                            String recid, String ann_type, String ann_putid, String ann_putip,
                                            String ann_need_reply, String ann_push_to_group) {
        // All eight fields are always sent. need_reply and push_to_group are strings, so the
        // caller supplies their exact text.
        Map paramsMap = new HashMap();
        paramsMap.put("ann_title", new String[]{ann_title});
        paramsMap.put("ann_content", new String[]{ann_content});
        paramsMap.put("recid", new String[]{recid});
        paramsMap.put("ann_type", new String[]{ann_type});
        paramsMap.put("ann_putid", new String[]{ann_putid});
        paramsMap.put("ann_putip", new String[]{ann_putip});
        paramsMap.put("ann_need_reply", new String[]{ann_need_reply});
        paramsMap.put("ann_push_to_group", new String[]{ann_push_to_group});
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/group/createannInfo");
        return jsonObject;
    }

    /**
     * 编辑作业
     */
    public static JSONObject editHomework(String work_title, String work_desc,
                                          String work_expire, String wid, String classes, String fids,
                                          String files) {
        // Works like createHomework but identifies the homework by wid. work_desc, fids and files
        // are optional, and there is no push_to_group.
        Map paramsMap = new HashMap();
        paramsMap.put("work_title", new String[]{work_title});
        if (!TextUtils.isEmpty(work_desc)) {
            paramsMap.put("work_desc", new String[]{work_desc});
        }
        paramsMap.put("work_expire", new String[]{work_expire});
        paramsMap.put("wid", new String[]{wid});
        paramsMap.put("classes", new String[]{classes});
        if (!TextUtils.isEmpty(fids)) {
            paramsMap.put("fids", new String[]{fids});
        }
        if (!TextUtils.isEmpty(files)) {
            paramsMap.put("files", new String[]{files});
        }
        paramsMap.put("webfrom", new String[]{"jinjiang"});
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/hwork/EditHomework");
        return jsonObject;
    }

    /**
     * 编辑公告
     */
    public static JSONObject editClassNotice(String announceid,
                                             String ann_title, String ann_content, String recid,
                                             String ann_putip, String ann_need_reply) {
        // Sends a PUT with announceid appended to api/group/announceByid/. Unlike addClassNotice,
        // it sends no ann_type, ann_putid or push flag.
        Map paramsMap = new HashMap();
        paramsMap.put("ann_title", new String[]{ann_title});
        paramsMap.put("ann_content", new String[]{ann_content});
        paramsMap.put("recid", new String[]{recid});
        paramsMap.put("ann_putip", new String[]{ann_putip});
        paramsMap.put("ann_need_reply", new String[]{ann_need_reply});
        JSONObject jsonObject = JsonResultParser.put(paramsMap, "api/group/announceByid/"+ announceid);
        return jsonObject;
    }

    /**
     * 删除公告
     */
    public static JSONObject deleteClassNotice(String announceid, String senduid) {
        // Prints both ids to standard output, then posts them to api/group/annouceById.
        Map paramsMap = new HashMap();
        paramsMap.put("announceid", new String[]{announceid});
        paramsMap.put("senduid", new String[]{senduid});
        System.out.println("删除公告：" + announceid + "::" + senduid);
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/group/annouceById");
        return jsonObject;
    }

    /**
     * 获取公告详情
     */
    public static JSONObject getAnnounceInfo(String uid, String annjuId) {
        // The annjuId argument goes out as annju_id, together with uid.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("annju_id", new String[]{annjuId});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/group/announceinfo");
        return jsonObject;
    }

    /**
     * 根据公告id获取阅读情况
     */
    public static JSONObject announceReplyByAnnid(String ann_id, String annju_id) {
        // Sends ann_id and annju_id as a GET to announceReplyByAnnid.
        Map paramsMap = new HashMap();
        paramsMap.put("ann_id", new String[]{ann_id});
        paramsMap.put("annju_id", new String[]{annju_id});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/group/announceReplyByAnnid");
        return jsonObject;
    }

    /**
     * 根据学校id获取学校名字
     */
    public static JSONObject getSchoolName(String school_id) {
        // Sends a single school_id as a GET to api/group/schools.
        Map paramsMap = new HashMap();
        paramsMap.put("school_id", new String[]{school_id});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/group/schools");
        return jsonObject;
    }

    /**
     * 获取学校列表
     */
    public static JSONObject schoolItems(String area, String key) {
        // Both filters are optional; with both empty the request has no parameters.
        Map paramsMap = new HashMap();
        if (!TextUtils.isEmpty(area)) {
            paramsMap.put("area", new String[]{area});
        }
        if (!TextUtils.isEmpty(key)) {
            paramsMap.put("key", new String[]{key});
        }
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/group/Schoolitems");
        return jsonObject;
    }

    /**
     * 获取省市区列表
     */
    public static JSONObject getCitys(String pid, String level) {
        // pid and level are always sent as given.
        Map paramsMap = new HashMap();
        paramsMap.put("pid", new String[]{pid});
        paramsMap.put("level", new String[]{level});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/group/citys");
        return jsonObject;
    }

    /**
     * 老师选择学校
     */
    public static JSONObject updateDefaultSchool(String schoolid, String uid,
                                                 String schoolname, String areaid) {
        // uid and schoolname are always sent; schoolid and areaid are optional, so a school can be
        // given by name alone.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("schoolname", new String[]{schoolname});
        if (!TextUtils.isEmpty(schoolid)) {
            paramsMap.put("schoolid", new String[]{schoolid});
        }
        if (!TextUtils.isEmpty(areaid)) {
            paramsMap.put("areaid", new String[]{areaid});
        }
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/group/updateDefaultSchool");
        return jsonObject;
    }

    /**
     * 根据区域和学校名筛选学校列表（手机）
     */
    public static JSONObject searchSchoolByCity(String cityName,
                                                String districtName, String keyword, String limit, String uid,
                                                String currentpage) {
        // uid is the only optional field; paging uses limit and currentpage.
        Map paramsMap = new HashMap();
        paramsMap.put("cityName", new String[]{cityName});
        paramsMap.put("districtName", new String[]{districtName});
        paramsMap.put("keyword", new String[]{keyword});
        paramsMap.put("limit", new String[]{limit});
        if (!TextUtils.isEmpty(uid)) {
            paramsMap.put("uid", new String[]{uid});
        }
        paramsMap.put("currentpage", new String[]{currentpage});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/group/searchSchoolByCity");
        return jsonObject;
    }

    /**
     * 创建学校
     */
    public static JSONObject createSchool(String uid, String province,
                                          String city, String address, String picture, String date,
                                          String founder) {
        // The first five keys are always sent. phone and mobile are added only when their
        // arguments are non-null and non-empty.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("area", new String[]{province});
        paramsMap.put("name", new String[]{city});
        paramsMap.put("contact", new String[]{address});
        paramsMap.put("detail", new String[]{picture});
        if (date != null && !"".equals(date)) {
            paramsMap.put("phone", new String[]{date});
        }
        if (founder != null && !"".equals(founder)) {
            paramsMap.put("mobile", new String[]{founder});
        }
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/group/school");
        return jsonObject;
    }

    // --------------------------------家长------------------------------------
    // 根据家长的id获取家长孩子信息
    public static JSONObject getChildbyparent(String parent_uid) {
        // Sends a single parent_uid as a GET to api/group/childbyparent.
        Map paramsMap = new HashMap();
        paramsMap.put("parent_uid", new String[]{parent_uid});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/group/childbyparent");
        return jsonObject;
    }

    // --------------------------------云盘------------------------------------

    // 云盘文件文件数据json
    public static JSONObject getFileOfFolderchilds(String uid, String fid) {
        // The fid argument is sent as pid. getFiles calls this method and parses its reply.
        Map dataMap = new HashMap();
        dataMap.put("uid", new String[]{uid});
        dataMap.put("pid", new String[]{fid});
        JSONObject jObj = JsonResultParser.get(dataMap, "api/pan/folderchilds");
        return jObj;
    }

    /**
     * 获取云盘文件
     *
     * @param uid
     * @param pid
     * @return
     */
    public static Map getFiles(String uid, String pid) {
        // Returns null when there is no reply; otherwise a map with "folder" and "file" lists of
        // FileInfo. The lists are also stored in the static folderInfoList and fileInfoList
        // fields, which getFullPath reads.
        Map fileRes = null;
        JSONObject jObj = getFileOfFolderchilds(uid, pid);
        if (jObj != null) {
            try {
                // The map is created before parsing, so a JSONException afterwards returns a map
                // that may be empty or hold only "folder".
                fileRes = new HashMap();
                // get throws JSONException when data is missing, and the cast throws
                // ClassCastException if data is not an object; only the JSONException is caught
                // here.
                JSONObject jsonObj = (JSONObject) jObj.get("data");
                JSONArray array = jsonObj.getJSONArray("folders");
                // The folder cache is replaced before files are parsed, so a failure while parsing
                // files still leaves the new folder list in place for getFullPath.
                folderInfoList = getSonFolder(array);
                // 缓存云盘所有的文件
                fileRes.put("folder", folderInfoList);
                array = jsonObj.getJSONArray("files");
                fileInfoList = getSonFile(array);
                fileRes.put("file", fileInfoList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fileRes;
    }

    /**
     * 下载文件请求json
     *
     * @param path
     * @param params
     * @return
     * @throws JSONException
     */
    private static String getData2String(String path, Map params)
            throws JSONException {
        // Returns data only when a reply exists and isSuccess holds; otherwise it returns null.
        // data must be a string: get throws JSONException when data is absent, and that exception
        // passes to the caller.
        String res = null;
        JSONObject jUrl = null;
        jUrl = JsonResultParser.get(params, path);
        if (jUrl != null && JsonResultParser.isSuccess(jUrl)) {
            res = (String) jUrl.get("data");
        }
        return res;
    }

    /**
     * 获取下载文件地址
     */
    public static String getDownloadaddress(String fid) throws JSONException {
        // Returns the download address from the data field, or null when there is no reply or it
        // is not flagged as successful.
        Map dataMap = new HashMap();
        dataMap.put("fid", new String[]{fid});
        String url = getData2String("api/pan/downfile", dataMap);
        return url;
    }

    /**
     * 新建云盘文件
     *
     * @param uid        用户ID
     * @param parentFId: 新建文件所在的父ID(如根目录为0，文件夹为fid)
     * @param name:      新建文件夹名字
     * @return
     */
    public static boolean createFolder(String uid, String parentFId, String name) {
        // parentFId goes out as fid and the new name as foldername. The returned boolean is
        // postResult's success flag.
        boolean res = false;
        Map dataMap = new HashMap();
        dataMap.put("uid", new String[]{uid});
        dataMap.put("fid", new String[]{parentFId});
        dataMap.put("foldername", new String[]{name});
        res = postResult("api/pan/create", dataMap);
        return res;
    }

    /**
     * 数据修改时返回成功与否
     *
     * @param params
     * @return
     */
    public static boolean postResult(String path, Map params) {
        // A null reply counts as failure; otherwise the result is whatever isSuccess decides from
        // the reply.
        JSONObject res = JsonResultParser.post(params, path);
        if (res != null) {
            return JsonResultParser.isSuccess(res);
        }
        return false;
    }

    /**
     * 数据更新时返回成功与否
     *
     * @param path
     * @param params
     * @return
     */
    public static boolean putResult(String path, Map params) {
        // Follows the same rule as postResult, but the request is sent with PUT.
        JSONObject res = JsonResultParser.put(params, path);
        if (res != null) {
            return JsonResultParser.isSuccess(res);
        }
        return false;
    }

    /**
     * 修改文件名字
     *
     * @param uid
     * @param id
     * @param fid
     * @param newname
     * @return
     */
    public static boolean reFileName(String uid, String id, String fid,
                                     String newname) {
        // Renaming and moving a file both post to api/pan/fileup. This call sends newname, while
        // moveFile sends tofid and name.
        boolean res = false;
        Map dataMap = new HashMap();
        dataMap.put("uid", new String[]{uid});
        dataMap.put("id", new String[]{id});
        dataMap.put("fid", new String[]{fid});
        dataMap.put("newname", new String[]{newname});
        res = postResult("api/pan/fileup", dataMap);
        return res;
    }

    /**
     * 移动文件到另一文件夹
     *
     * @param uid
     * @param id
     * @param name
     * @param fid
     * @param tofid
     * @return
     */
    public static boolean moveFile(String uid, String id, String name,
                                   String fid, String tofid) {
        // Sends the file id, its current folder fid, the target tofid and the name, all to the
        // fileup endpoint.
        Map params = new HashMap();
        boolean res = false;
        params.put("uid", new String[]{uid});
        params.put("id", new String[]{id});
        params.put("fid", new String[]{fid});
        params.put("tofid", new String[]{tofid});
        params.put("name", new String[]{name});
        res = postResult("api/pan/fileup", params);
        return res;
    }

    /**
     * 删除文件
     *
     * @param fid
     * @return
     */
    public static boolean deleteFile(String fid) {
        // The argument is sent as fid to the DELETE endpoint delwpanfile.
        Map params = new HashMap();
        boolean res = false;
        params.put("fid", new String[]{fid});
        res = deleteResult("api/pan/delwpanfile", params);
        return res;
    }

    /**
     * 数据删除返回成功与否
     *
     * @param path 接口地址
     * @param params 接口参数
     * @return
     */
    public static boolean deleteResult(String path, Map params) {
        // A null reply from the DELETE call counts as failure; otherwise isSuccess decides the
        // result.
        JSONObject res = JsonResultParser.delete(params, path);
        if (res != null) {
            return JsonResultParser.isSuccess(res);
        }
        return false;
    }

    /**
     * 修改文件夹名字
     *
     * @param uid
     * @param fid
     * @param name
     * @return
     */
    public static boolean reFolderName(String uid, String fid, String name) {
        // Posts uid, fid and the new name to api/pan/foldername.
        boolean res = false;
        Map params = new HashMap();
        params.put("uid", new String[]{uid});
        params.put("fid", new String[]{fid});
        params.put("name", new String[]{name});
        res = postResult("api/pan/foldername", params);
        return res;
    }

    /**
     * 移动文件夹到另一文件夹
     *
     * @param uid
     * @param id
     * @param tofid
     * @return
     */
    public static boolean moveFolder(String uid, String id, String tofid) {
        // The folder's own id is sent as fid and the target folder as tofid, posted to folderup.
        Map params = new HashMap();
        boolean res = false;
        params.put("uid", new String[]{uid});
        params.put("fid", new String[]{id});
        params.put("tofid", new String[]{tofid});
        res = postResult("api/pan/folderup", params);
        return res;
    }

    /**
     * 删除文件夹
     *
     * @param fid
     * @return
     */
    public static boolean deleteFolder(String fid) {
        // Here the id goes out under the key id, not fid as in deleteFile.
        Map params = new HashMap();
        boolean res = false;
        params.put("id", new String[]{fid});
        res = deleteResult("api/pan/delwpan", params);
        return res;
    }

    /**
     * 数据查询时返回成功与否
     *
     * @param path
     * @param params
     * @return
     */
    public static boolean getResult(String path, Map params) {
        // Follows the same null-means-false rule as postResult, using GET.
        JSONObject res = JsonResultParser.get(params, path);
        if (res != null) {
            return JsonResultParser.isSuccess(res);
        }
        return false;
    }

    /**
     * 查询文件夹下的文件
     *
     * @param fid
     * @param uid
     * @param page
     * @param pageSize
     * @return
     */
    public static boolean getFile(String fid, String uid, String page,
                                  String pageSize) {
        // Returns getResult's flag, a boolean only. page and pageSize go out as page and pagesize.
        Map params = new HashMap();
        boolean res = false;
        params.put("fid", new String[]{fid});
        params.put("uid", new String[]{uid});
        params.put("page", new String[]{page});
        params.put("pagesize", new String[]{pageSize});
        res = getResult("api/pan/wpanfile", params);
        return res;
    }

    /**
     * 把东西保存到云盘
     *
     * @param uid
     * @param folderid
     * @param fileid
     * @param path
     * @return
     */
    public static JSONObject saveFileToCloud(String uid, String folderid,
                                             String fileid, String path) {
        // The endpoint is the caller's path argument, so these three fields can be posted to any
        // endpoint.
        JSONObject jObj = null;
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("folderid", new String[]{folderid});
        paramsMap.put("fileid", new String[]{fileid});

        jObj = JsonResultParser.post(paramsMap, path);

        return jObj;
    }

    /**
     * 云盘文件文件夹
     *
     * @return JSONArray
     * @throws JSONException
     */
    public static JSONArray getYunFolder(String uid) throws JSONException {
        // Returns the data array, or null on failure; a JSONException from getData2JSONArray
        // propagates to the caller.
        JSONArray res = null;
        Map params = new HashMap();
        params.put("uid", new String[]{uid});
        res = getData2JSONArray("api/pan/folder", params);
        return res;
    }

    /**
     * 获取搜索出来的文件和文件夹列表
     *
     * @param url
     * @param params
     * @return JSONObject
     */
    public static JSONObject getData2JSONObject(String url, Map params) {
        // opt returns null when data is missing, so a successful reply without data yields null,
        // as does a null or failed reply.
        JSONObject data = null;
        JSONObject res = JsonResultParser.get(params, url);
        boolean is;
        if (res != null) {
            is = JsonResultParser.isSuccess(res);
            if (is) {
                data = (JSONObject) res.opt("data");
            }
        }
        return data;
    }

    /**
     * 获取搜索结果
     *
     * @param uid
     * @param key
     * @return
     */
    public static JSONObject searchAllByKey(String uid, String key) {
        // Returns the full reply. searchByKey calls the same endpoint through getData2JSONObject
        // and converts the result.
        JSONObject res = null;
        Map params = new HashMap();
        params.put("uid", new String[]{uid});
        params.put("key", new String[]{key});
        res = JsonResultParser.get(params, "api/pan/filesitem");
        return res;
    }

    /**
     * 获取返回数据中的JSONArray
     *
     * @param url
     * @param params
     * @return
     * @throws JSONException
     */
    public static JSONArray getData2JSONArray(String url, Map params)
            throws JSONException {
        // Follows the same rule as getData2String, but the cast expects data to be a JSONArray.
        JSONArray res = null;
        JSONObject jUrl = null;
        jUrl = JsonResultParser.get(params, url);
        if (jUrl != null && JsonResultParser.isSuccess(jUrl)) {
            res = (JSONArray) jUrl.get("data");
        }
        return res;
    }

    /**
     * 把文件格式化
     *
     * @param jsonObj
     * @return
     */
    public static List getFiles2Entity(JSONObject jsonObj) {
        // A null argument gives null. Each element of files becomes a FileInfo, and each value is
        // cast to String; opt yields null for a missing key, and the cast lets that null through.
        List fileInfos = null;
        FileInfo fileInfo;
        if (jsonObj != null) {
            fileInfos = new ArrayList();
            JSONArray array = (JSONArray) jsonObj.opt("files");
            for (int i = 0; i < array.length(); i++) {
                fileInfo = new FileInfo();
                JSONObject jObj = (JSONObject) array.opt(i);
                fileInfo.setName((String) jObj.opt("F_Filename"));
                fileInfo.setType((String) jObj.opt("F_Ext"));
                fileInfo.setSize((String) jObj.opt("F_Filesize"));
                fileInfo.setCreateDate((String) jObj.opt("F_Filedate"));
                fileInfo.setId((String) jObj.opt("F_ID"));
                fileInfo.setFId((String) jObj.opt("Folder_id"));
                fileInfos.add(fileInfo);
            }
        }
        return fileInfos;
    }

    /**
     * 把文件夹格式化
     *
     * @param jsonObj
     * @return
     */
    public static List getFolders2Ebtity(JSONObject jsonObj) {
        // type is set to the literal "folder", which marks these entries apart from the files
        // built by getFiles2Entity.
        List folders = null;
        FileInfo folder;
        if (jsonObj != null) {
            folders = new ArrayList();
            JSONArray array = (JSONArray) jsonObj.opt("folders");
            for (int i = 0; i < array.length(); i++) {
                folder = new FileInfo();
                JSONObject jObj = (JSONObject) array.opt(i);
                folder.setName((String) jObj.opt("Folder_Name"));
                folder.setId((String) jObj.opt("Folder_ID"));
                folder.setFId((String) jObj.opt("Folder_FID"));
                folder.setType("folder");
                folders.add(folder);
            }
        }
        return folders;
    }

    /**
     * 获取文件夹所有子文件夹json
     *
     * @param uid
     * @param fid
     * @return
     */
    public static JSONObject getFolderAllSon(String uid, String fid) {
        // Calls api/pan/files with uid and fid. Four helpers below parse this same reply in
        // different shapes.
        Map dataMap = new HashMap();
        dataMap.put("uid", new String[]{uid});
        dataMap.put("fid", new String[]{fid});
        JSONObject jObj = JsonResultParser.get(dataMap, "api/pan/files");
        return jObj;
    }

    /**
     * 获取文件
     *
     * @param uid
     * @param fid
     * @param path 存放路径信息
     * @return
     */
    public static List getFolderFristLevelchildsList(String uid, String fid, String path) {
        // Builds one list with folders first, then files, each tagged with the given path. The
        // list is never null: with no reply it stays empty.
        List fileInfos = new ArrayList();
        try {
            JSONObject jObj = getFolderAllSon(uid, fid);
            if (jObj != null) {
                // getJSONObject and getJSONArray throw JSONException for missing keys, and the
                // catch below returns whatever entries were added before the failure.
                JSONObject jsonObj = jObj.getJSONObject("data");
                // 文件夹
                JSONArray array = jsonObj.getJSONArray("folders");

                for (int i = 0; i < array.length(); i++) {
                    FileInfo bean = new FileInfo();
                    JSONObject json = (JSONObject) array.get(i);
                    bean.setName(json.optString("Folder_Name"));
                    bean.setType("folder");
                    bean.setisFolder(true);
                    // Folders get a fixed folder icon; files get an icon chosen by
                    // FileUtils.getFileIcon from the file name.
                    bean.setImageResId(R.drawable.hht_xftp_icon_folder);
                    bean.setId(json.optString("Folder_ID"));
                    bean.setFId(json.optString("Folder_FID"));
                    bean.setPath(path);
                    fileInfos.add(bean);
                }

                // 文件
                array = jsonObj.getJSONArray("files");
                for (int i = 0; i < array.length(); i++) {
                    FileInfo bean = new FileInfo();
                    JSONObject json = (JSONObject) array.get(i);
                    // 文件类型
                    bean.setImageResId(FileUtils.getFileIcon(
                            json.optString("F_Filename"), false));
                    bean.setType(json.optString("F_Ext"));
                    bean.setName(json.optString("F_Filename"));
                    bean.setisFolder(false);
                    bean.setId(json.optString("F_ID"));
                    bean.setFId(json.optString("Folder_id"));
                    bean.setCreateDate(json.optString("F_Filedate"));
                    // optDouble yields NaN when F_Filesize is missing or not numeric, and that
                    // value is passed on to FileUtils.formatSize.
                    bean.setSize(FileUtils.formatSize(json
                            .optDouble("F_Filesize")));
                    bean.setPath(path);
                    fileInfos.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileInfos;
    }

    /**
     * 获取文件夹下子文件夹列表
     *
     * @param jObj 文件夹json
     * @return
     */
    public static List getFoldersFromJSONObject(JSONObject jObj)
            throws JSONException {
        // Takes the data object itself, not the full reply. It returns an empty list for null
        // input, and the entries are raw JSONObjects rather than FileInfo.
        List sons = new ArrayList();
        if (jObj != null) {
            JSONArray array = (JSONArray) jObj.get("folders");
            for (int i = 0; i < array.length(); i++) {
                sons.add((JSONObject) array.get(i));
            }
        }
        return sons;

    }

    /**
     * 获取文件夹下子文件列表
     *
     * @param uid
     * @param fid
     * @return
     */
    public static List getFilesJSONObject(String uid, String fid)
            throws JSONException {
        // Returns null when there is no reply, whereas getFoldersViaFid returns an empty list in
        // that case, so callers must check for null here.
        List files = null;
        JSONObject jObj = getFolderAllSon(uid, fid);
        if (jObj != null) {
            files = new ArrayList<>();
            JSONArray array = (JSONArray) jObj.getJSONObject("data").get("files");
            for (int i = 0; i < array.length(); i++) {
                files.add((JSONObject) array.get(i));
            }
        }
        return files;
    }

    /**
     * 获取文件夹下子文件夹列表
     *
     * @param uid
     * @param fid
     * @return
     */
    public static List getFoldersViaFid(String uid, String fid)
            throws JSONException {
        // Fetches the reply itself and returns the raw folder JSONObjects; the list is empty when
        // there is no reply.
        List folders = new ArrayList();
        JSONObject jObj = getFolderAllSon(uid, fid);
        if (jObj != null) {
            JSONArray array = (JSONArray) jObj.getJSONObject("data").get("folders");
            for (int i = 0; i < array.length(); i++) {
                folders.add((JSONObject) array.get(i));
            }
        }
        return folders;

    }

    /**
     * 获取所有子文件夹
     *
     * @param uid
     * @param fid
     * @return
     */
    public static List getSon(String uid, String fid) throws JSONException {
        // The local fileInfoList hides the static field of the same name, so this method does not
        // touch the cache that getFullPath uses. When isSuccess is false the method returns null.
        List<FileInfo> fileInfoList = null;
        JSONObject jo = getFolderAllSon(uid, fid);
        if (JsonResultParser.isSuccess(jo)) {
            JSONObject jobj = jo.optJSONObject("data");
            fileInfoList = new ArrayList<FileInfo>();
            JSONArray folder = (JSONArray) jobj.get("folders");
            // The length checks only skip the loops; an empty array would already give zero
            // iterations.
            if (folder.length() > 0) {
                for (int i = 0; i < folder.length(); i++) {
                    FileInfo info = new FileInfo();
                    JSONObject jfolder = (JSONObject) folder.get(i);
                    info.setImageResId(R.drawable.hht_xftp_icon_folder);
                    info.setName((String) jfolder.get("Folder_Name"));
                    info.setId((String) jfolder.get("Folder_ID"));
                    info.setFId((String) jfolder.get("Folder_FID"));
                    info.setisFolder(true);
                    fileInfoList.add(info);
                }
            }
            JSONArray files = (JSONArray) jobj.get("files");
            if (files.length() > 0) {
                for (int i = 0; i < files.length(); i++) {
                    FileInfo info = new FileInfo();
                    JSONObject jfile = (JSONObject) files.get(i);
                    String type = jfile.optString("F_Ext");
                    // F_Filesize is read as text and parsed with Long.valueOf. optString gives ""
                    // for a missing key, and Long.valueOf("") throws NumberFormatException, which
                    // is not a JSONException and escapes the method.
                    String size = AppUtils.formatSize(Long.valueOf(jfile
                            .optString("F_Filesize")));
                    info.setImageResId(FileUtils.getFileIcon(
                            jfile.optString("F_Filename"), false));
                    info.setType(type);
                    info.setName(jfile.optString("F_Filename"));
                    info.setSize(size);
                    info.setCreateDate(jfile.optString("F_Filedate"));
                    info.setId(jfile.optString("F_ID"));
                    info.setFId(jfile.optString("Folder_id"));
                    info.setisFolder(false);
                    fileInfoList.add(info);
                }
            }
        }
        return fileInfoList;
    }

    /**
     * Holds the file list from the last getFiles parse. Only getFiles writes it.
     */
    private static List<FileInfo> fileInfoList = null;
    /**
     * Holds the folders from the last getFiles parse. getFullPath walks it by id and parent id.
     */
    private static List<FileInfo> folderInfoList = null;

    /**
     * 获取云盘文件所有的文件夹
     *
     * @param json
     * @return
     */
    private static List getSonFolder(JSONArray json) throws JSONException {
        // Uses getString, so any folder missing Folder_Name, Folder_ID or Folder_FID aborts with a
        // JSONException, which getFiles catches. Numeric values are returned as their text.
        List<FileInfo> fileList = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            FileInfo info = new FileInfo();
            JSONObject temp = json.getJSONObject(i);
            String fileName = temp.getString("Folder_Name");
            String fileId = temp.getString("Folder_ID");
            String fileFId = temp.getString("Folder_FID");
            info.setName(fileName);
            info.setId(fileId);
            info.setFId(fileFId);
            fileList.add(info);
        }
        return fileList;
    }

    /**
     * Follows the same strict getString rule. F_Url becomes the FileInfo path, unlike
     * getFolderFristLevelchildsList, which stores the caller's path.
     */
    private static List getSonFile(JSONArray json) throws JSONException {
        List<FileInfo> fileList = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            FileInfo info = new FileInfo();
            JSONObject temp = json.getJSONObject(i);
            String fileName = temp.getString("F_Filename");
            String fileId = temp.getString("F_ID");
            String fileFId = temp.getString("Folder_id");
            String fileType = temp.getString("F_Ext");
            String filePath = temp.getString("F_Url");
            String fileSize = temp.getString("F_Filesize");
            info.setName(fileName);
            info.setId(fileId);
            info.setFId(fileFId);
            info.setType(fileType);
            info.setPath(filePath);
            info.setSize(fileSize);
            fileList.add(info);
        }
        return fileList;
    }

    /**
     * 获取文件夹的完整路径
     *
     * @param id
     * @return
     */
    public static String getFullPath(String id) {
        // Builds a path by walking parent ids in the cache. With folders {id 5, parent 0, name A}
        // and {id 7, parent 5, name B}, getFullPath("7") returns getFullPath("5") + "/B", which is
        // getFullPath("0") + "/A" + "/B", giving "/A/B" because id 0 is not in the cache.
        if (folderInfoList == null || folderInfoList.size() == 0)
            return "";

        for (int i = 0; i < folderInfoList.size(); i++) {
            FileInfo info = folderInfoList.get(i);
            // Matching the id and then recursing on the parent id adds names from the root down. A
            // parent id that is not in the cache ends the recursion with "".
            if (info.getId().equals(id)) {
                return getFullPath(info.getFId()) + "/" + info.getName();
            }
        }
        // An id that is not found returns "", the same result as an empty cache.
        return "";
    }

    /**
     * 搜索结果
     *
     * @param userId
     * @param key
     * @return Map
     */
    public static Map searchByKey(String userId, String key) {
        // Both keys are always present in the result. When the request fails, data is null and
        // both lists are null.
        Map params = new HashMap<>();
        params.put("uid", new String[]{userId});
        params.put("key", new String[]{key});
        Map sumRes = new HashMap();
        JSONObject data = getData2JSONObject("api/pan/filesitem", params);
        List folderInfo = getFolders2Ebtity(data);
        List files = getFiles2Entity(data);
        sumRes.put("folder", folderInfo);
        sumRes.put("file", files);
        return sumRes;
    }

    /**
     * 下载圖片
     *
     * @param url
     * @return
     * @throws IOException
     */
    public static Bitmap downloadImage(String url) throws IOException {
        // A null url returns null without connecting; a malformed url throws
        // MalformedURLException, which is an IOException.
        Bitmap bitmap = null;
        if (url != null) {
            URL u = new URL(url);
            // Both timeouts below are 10 * 1000 ms, that is 10 seconds, for connecting and for
            // reading; past either limit the call throws SocketTimeoutException.
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            // 设置连接超时时间
            conn.setConnectTimeout(10 * 1000);
            // 设置读取超时时间
            conn.setReadTimeout(10 * 1000);
            conn.setDoInput(true);
            InputStream in = null;
            try {
                conn.connect();
                in = conn.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, so a null
                // result does not always mean a network error.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // The nested finally makes disconnect run even when close throws.
                try {
                    if (in != null)
                        in.close();
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }
        return bitmap;
    }

    /**
     * 下载圖片,下载失败或url为空时直接使用本地图片
     *
     * @param url
     * @return
     */
    public static Bitmap downloadImageWithoutNull(Context mContext, String url) {
        // Never returns null from its own logic. Any exception from the download is swallowed and
        // the bundled default head drawable is decoded instead; the same happens for a null or
        // empty url or an undecodable image.
        Bitmap bitmap = null;
        if (!(null == url) && !url.isEmpty()) {
            try {
                bitmap = HttpDao.downloadImage(url);
            } catch (Exception e) {
            }
        }
        if (null == bitmap) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.hht_chat_userinfo_head);
        }
        return bitmap;
    }

    // ------------------------班级投票---------------------------
    /**
     * 投票中心投票列表
     *
     * @param uid
     * @param v_id
     * @return
     */
    public static JSONObject getvote(String uid, String v_id) {
        // The v_id argument goes out as vote_id, as in subvote and deleteVote; webfrom is fixed.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("vote_id", new String[]{v_id});
        paramsMap.put("webfrom", new String[]{"hhtnew"});
        JSONObject jsonObject = JsonResultParser.get(paramsMap, "api/vote/getvote");
        return jsonObject;
    }

    /**
     * 投票
     *
     * @param uid       用户id
     * @param aid       投票内容（所投票的序号）
     * @param v_id      投票id
     * @param ip        IP地址
     * @param voter_uid 投票人id
     * @return
     */
    public static JSONObject subvote(String uid, String aid, String v_id,
                                     String ip, String voter_uid) {
        // class_role is fixed at "1". voter_uid is sent separately from uid, so both must be
        // supplied.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("aid", new String[]{aid});
        paramsMap.put("vote_id", new String[]{v_id});
        paramsMap.put("ip", new String[]{ip});
        paramsMap.put("class_role", new String[]{"1"});
        paramsMap.put("voter_uid", new String[]{voter_uid});
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/vote/subvote");
        return jsonObject;
    }

    /**
     * 删除投票
     *
     * @param uid
     * @param v_id
     * @return
     */
    public static JSONObject deleteVote(String uid, String v_id) {
        // Posts uid and vote_id to delvote; nothing else identifies the vote.
        Map paramsMap = new HashMap();
        paramsMap.put("uid", new String[]{uid});
        paramsMap.put("vote_id", new String[]{v_id});
        JSONObject jsonObject = JsonResultParser.post(paramsMap, "api/vote/delvote");
        return jsonObject;
    }

}
