/*
 * Builds request strings for a connected PC, sends them through the HHRequestProxy singleton, and
 * parses file-list replies into HHUSBDriverFileInfo items. The play and request methods store
 * their file-type filter in the static requestType before sending, and jsonToBean later reads it
 * to choose each item's icon. A reply should therefore be parsed after the request that asked for
 * it and before another request replaces the filter. Parsing also stores the reply's own type in
 * returnType, and both fields are shared by all callers.
 */
package com.android.hht.superapp.db;

import com.android.hht.superapp.entity.HHRequestProxy;
import com.android.hht.superapp.entity.HHUSBDriverFileInfo;
import com.android.hht.superapp.util.HHTUtils;
import com.android.hht.superapp.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HHPCDatasDao {
    /**
     * 当前 请求的文件类型
     */
    public static String requestType = null;
    /**
     * 返回的文件类型
     */
    public static String returnType = null;
    /**
     * 请求的每页个数
     */
    private static int requestCount = 30;
    /**
     * 是否还有下一页的
     */
    public static boolean isRequestNextPage = true;

    /**
     * 更新页面的 数据
     */
    private List mDatas = null;

    public static synchronized void commonSendHHTMessage(String type, String action,int w,int l) {
        String message;
        // Example: sendHHTMessage(10) produces {
        // "type":"board","action":"message",data:{"w":6,"l":10}}; the values are joined in as they
        // stand, without escaping.
        message = "{ \"type\":\"" + type + "\",\"action\":\"" + action + "\",data:{\"w\":" + w + ",\"l\":" + l + "}}";
        LogUtils.e("HHT快捷键的发送    ====    " + message);
        HHRequestProxy.getInstance().sendMessage(message);
    }

    /**
     * 常用的 发送 数据
     *
     * @param type
     * @param action
     * @param dataType
     * @param page
     * @param size
     */
    private static synchronized void commonSendMessage(String type, String action, String dataType, int page, int size) {
        String message;
        // Example: playHHT(1) yields {
        // type:"files",action:"desktop",data:{type:".hht,.hhtx",page:1,size:30}}; the keys are
        // written without quotes.
        message = "{ type:\"" + type + "\",action:\"" + action + "\",data:{type:\"" + dataType + "\",page:" + page + ",size:" + size + "}}";
        HHRequestProxy.getInstance().sendMessage(message);
    }

    /**
     * @param type
     * @param action
     * @param name    文件路径
     * @param isCopy
     */
    public static synchronized void commonSendMessage(String type, String action, String name, boolean isCopy) {
        String message;
        // The boolean argument is sent under the key isopen; for example sendCopyMessage("a.doc",
        // true) sends data:{name:"a.doc",isopen:true}.
        message = "{ type:\"" + type + "\",action:\"" + action + "\",data:{name:\"" + name + "\",isopen:" + isCopy + "}}";
        HHRequestProxy.getInstance().sendMessage(message);
    }

    /**
     * 获取当前 页面 的 数据
     *
     * @param data
     * @return
     */
    public static synchronized List initDatas(String data) {
        List list = null;
        try {
            // A JSONException is caught here and printed, so malformed input returns null, the
            // same result as a reply with no files.
            list = HHPCDatasDao.jsonToBean(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 收集 外设 的 驱动数据
     *
     * @param data json 数据
     * @return 外设的驱动数据的 集合
     * @throws JSONException 转换异常
     */
    private static synchronized List jsonToBean(String data) throws JSONException {
        JSONObject obj = null;
        List list = null;
        obj = new JSONObject(data);
        String action = obj.optString("action");
        JSONObject dataObject = obj.optJSONObject("data");
        // count is read once for the whole reply and copied onto every item below.
        int count = dataObject.optInt("count");
        returnType = dataObject.optString("type");
        boolean isfound = dataObject.optBoolean("isfound");
        // Replies to the desktop action are treated as found even when isfound is false or
        // missing.
        if ("desktop".equals(action)) {
            isfound = true;
        }
        if (isfound) {
            JSONArray arr = dataObject.optJSONArray("arr");
            // A missing or empty arr leaves list null, so callers receive null rather than an
            // empty list.
            if (null != arr && arr.length() > 0) {
                list = new ArrayList();
                for (int i = 0, j = arr.length(); i < j; i++) {
                    HHUSBDriverFileInfo usbDriverFileInfo = new HHUSBDriverFileInfo();
                    JSONObject tempObj = arr.optJSONObject(i);
                    // spliteFileName splits the reported name into the name and path entries that
                    // are read below.
                    Map<String, String> map = HHTUtils.spliteFileName(tempObj.optString("name"));
                    usbDriverFileInfo.setName(map.get("name"));
                    // The icon comes from the type that was last requested, not from the reply, so
                    // it depends on the send order described above.
                    usbDriverFileInfo.setImgResId(HHTUtils.getFileResId(requestType));
                    usbDriverFileInfo.setPath(map.get("path"));
                    usbDriverFileInfo.setCount(count);
                    usbDriverFileInfo.setReturnType(returnType);
                    // The raw byte count is turned into display text by HHTUtils.convertFileSize
                    // before it is stored.
                    usbDriverFileInfo.setSize(HHTUtils.convertFileSize(tempObj.optLong("size")));
                    usbDriverFileInfo.setOpened(tempObj.optBoolean("isopen"));
                    usbDriverFileInfo.setFound(isfound);
                    list.add(usbDriverFileInfo);
                }
            }
        }

        return list;
    }

    /**
     * 播放Hht 文件
     *
     * @param page
     */
    public static void playHHT(int page) {
        // Uses the desktop action with dot-style extensions, while the request methods below use
        // ulist with wildcard patterns.
        requestType = ".hht,.hhtx";
        commonSendMessage("files", "desktop", requestType, page, requestCount);
    }

    /**
     * 显示 PPT 文件
     *
     * @param page
     */
    public static void playPPT(int page) {
        requestType = ".ppt,.pptx";
        commonSendMessage("files", "desktop", requestType, page, requestCount);
    }

    /**
     * 请求word 文件列表
     *
     * @param page
     */
    public static void requestDocDatas(int page) {
        // Example: requestDocDatas(2) sends {
        // type:"files",action:"ulist",data:{type:"*.doc",page:2,size:30}}, where the page size
        // comes from requestCount.
        requestType = "*.doc";
        sendMessage(requestType, page, requestCount);
    }

    /**
     * 请求excel 文件列表
     *
     * @param page
     */
    public static void requestExcelDatas(int page) {
        requestType = "*.xls";
        sendMessage(requestType, page, requestCount);
    }


    /**
     * 请求声音文件列表
     *
     * @param page
     */
    public static void requestAudioDatas(int page) {
        requestType = "*.mp3,*.wav,*.wma";
        sendMessage(requestType, page, requestCount);
    }


    /**
     * 请求视频文件列表
     *
     * @param page
     */
    public static void requestVideoDatas(int page) {
        requestType = "*.mp4,*.avi,*.mpg4,*.mkv,*.wmv,*.flv,*.3gp,*.asf";
        sendMessage(requestType, page, requestCount);
    }


    /**
     * 请求图片文件列表
     *
     * @param page
     */
    public static void requestImageDatas(int page) {
        requestType = "*.png ,*.jpg,*.gif,*.bmp,*.jpeg,*.ico,*.tif";
        sendMessage(requestType, page, requestCount);
    }

    /**
     * 请求文本文件列表
     *
     * @param page
     */
    public static void requestTxtDatas(int page) {
        requestType = "*.txt";
        sendMessage(requestType, page, requestCount);
    }

    public static void requestHHTDatas(int page) {
        requestType = "*.hht";
        sendMessage(requestType, page, requestCount);
    }

    public static void requestPPTDatas(int page) {
        requestType = "*.ppt";
        // Passes the same literal that was just stored in requestType, so the icon lookup and the
        // request agree.
        sendMessage("*.ppt", page, requestCount);
    }

    /**
     * 留言板默认 发送
     *
     * @param size
     */
    public static synchronized void sendHHTMessage(int size) {
        // The w value is fixed at 6, and the caller's size is sent as l.
        commonSendHHTMessage("board", "message", 6, size);
    }

    /**
     * 从pc 读取文件 列表
     *
     * @param dataType ：查询文件类型
     * @param page     ：查询 第几页
     * @param size     ：每页的  个数
     */
    private static synchronized void sendMessage(String dataType, int page, int size) {
        String message;
        // Every request from the methods above goes out with action ulist and type files; only the
        // filter and page change.
        message = "{ type:\"files\",action:\"ulist\",data:{type:\"" + dataType + "\",page:" + page + ",size:" + size + "}}";
        HHRequestProxy.getInstance().sendMessage(message);
    }

    /**
     * 拷贝文件 至 pc
     *
     * @param path
     * @param isCopy
     */
    public static synchronized void sendCopyMessage(String path, boolean isCopy) {

        // Uses the ucopy action; the path is sent as name.
        commonSendMessage("files", "ucopy", path, isCopy);
    }

    /**
     * 发送 播放 请求 pc
     *
     * @param path
     * @param isCopy
     */
    public static synchronized void sendPlayMessage(String path, boolean isCopy) {

        // Uses the play action, with the same name and isopen layout as the copy request.
        commonSendMessage("files", "play", path, isCopy);
    }


    void initList() {
        // Creates the list on first call and clears it on later calls, so the same list object is
        // reused.
        if (null == mDatas) {
            mDatas = new ArrayList();
        } else {
            mDatas.clear();
        }
    }
}
