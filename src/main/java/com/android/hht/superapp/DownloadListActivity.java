/*
 * Shows two tabs of files. The download tab lists HTTP downloads run by DownloadManager, and the
 * transfer tab lists files received over the IpMsg channel. Each tab has an in-progress list on
 * top and a finished list built by scanning a folder on disk. The radio group, the CallbackUtils
 * callbacks registered in onCreate and the download rows all feed into the add*Listview methods.
 * Those methods store counts and lists in fields that the set*IsNullViewVisibility methods read
 * afterwards. Each download row's holder is attached by weak reference to that download's request
 * callback, and every progress event is posted through mHandler to redraw the row. Many views are
 * static fields, so the helper callback classes can switch the page out of select mode.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.ListViewAdapter;
import com.android.hht.superapp.adapter.ListViewAdapter.FileViewHolder;
import com.android.hht.superapp.adapter.TransferListAdapter;
import com.android.hht.superapp.download.DownloadInfo;
import com.android.hht.superapp.download.DownloadManager;
import com.android.hht.superapp.download.DownloadService;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.entity.TransferInfoEntity;
import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.ipmsg.IpMsgUsedConst;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superapp.view.RoundProgressBar;
import com.android.hht.superapp.view.ToolsView;
import com.android.hht.superproject.PictureShowActivity;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadListActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Reset to 0 in onResume; nothing else in this class reads or writes it.
     */
    public static int checkNum = 0;
    /**
     * Passed to initFileInfos to choose which in-progress files to leave out, and passed to
     * ListViewAdapter as its list type.
     */
    private static final int FILTER_DOWNLOADING = 0;
    private static final int FILTER_TRANSFERING = 1;

    private static final String TAG = "DownloadListActivity";
    // 第一组： 标题区域
    public static RelativeLayout selectLayout;
    /**
     * Empty-state panel. The set*IsNullViewVisibility methods show it when both lists of the
     * current tab are empty, and every update*UI call hides it.
     */
    public static RelativeLayout nulldata_rl;
    public static TextView selectText;
    // 共用： 标题 和 操作区域
    public static RelativeLayout titleLayout;
    // 共用:header区域
    public static TextView titleText;
    public static TextView rightText;
    public static TextView titleNumText;
    public static TextView file_cancel;
    public static TextView filemanager_ing_tv = null;
    public static TextView filemanager_finished_tv = null;
    /**
     * Shared by both tabs: its adapter is swapped between DownloadListAdapter and
     * TransferListAdapter. DownloadItemViewHolder reaches it through the static field.
     */
    public static ListView filemanageringlistView = null;
    // 底部操作栏
    public static ToolsView toolView = null;

    private static ScrollView downloadlist_scrollview = null;

    private static LinearLayout filemanager_finished_layout;

    public static LinearLayout downloadlist_line;

    static RadioGroup filemanager_native_rg = null;

    static LinearLayout filemanager_going_layout = null;
    public static LinearLayout downloading_allopt_layout;
    TextView cancel_all;
    TextView stop_all;
    private RadioButton filemanager_download_rb = null;
    private RadioButton filemanager_transfer_rb = null;

    private TextView filemanager_list_left_line;
    private TextView filemanager_list_right_line;
    /**
     * Set in onCreate before any list is built. DownloadListAdapter, filterDownloadingFile and the
     * row holders all read downloads from it by index.
     */
    DownloadManager downloadManager;

    DownloadListAdapter downloadingLlistViewAdapter;
    private ListView filemanagerfinishedlistView = null;
    // 私有变量
    private File mfileRoot = null;
    /**
     * Backing list of the finished-list adapter. onItemClick indexes it by row position, so it
     * must hold exactly what the adapter shows. updateFinishedUI refills it in place rather than
     * replacing it.
     */
    private ArrayList mFileInfos = new ArrayList();
    /**
     * Scratch list of File objects. initFileInfos clears it, fills it from the folder, and then
     * the two filter methods prune it, so those filters only make sense right after that listing.
     */
    private List filesList = new ArrayList();
    private FileInfo fileInfo = null;
    // 本地缓存列表数据适配器
    ListViewAdapter downloadedLlistViewAdapter = null;

    private ArrayList mDownloadedFileInfos = new ArrayList();
    private ArrayList mTransferedFileInfos = new ArrayList();
    private TransferListAdapter traningLlistViewAdapter;

    private int downloadIngcount = 0;
    private int transferIngcount = 0;
    PopupWindow moreWindow;

    /**
     * Built when the activity object is constructed, so its messages are handled on the main
     * thread. DownloadRequestCallBack posts row refresh requests to it.
     */
    Handler mHandler = new DownloadListHandler(this);
    CallbackBundle fileManagerDelete = new FileManagerDeleteCallback(this);
    CallbackBundle transferBegin = new TransferBeginCallback(this);
    CallbackBundle transferFinish = new TransferFinishCallback(this);
    CallbackBundle refreshDownloadingList = new RefreshDownloadingListCallback(this);

    CallbackBundle refreshUI = new RefreshUiCallback(this);

    /**
     * Rescans the download folder, with files still being downloaded removed by
     * filterDownloadingFile. It stores the result in mDownloadedFileInfos, which
     * setDownloadIsNullViewVisibility reads later.
     */
    final void addDownloadedListview() {
        mDownloadedFileInfos = initFileInfos(AppUtils.getDownloadPath(), FILTER_DOWNLOADING);
        // initFileInfos never returns null. When the scan finds nothing, the finished layout is
        // hidden and mFileInfos cleared.
        if (mDownloadedFileInfos != null) {
            // Removes only the first entry whose name equals the download string resource. The
            // break right after the removal stops the index loop from running past the shifted
            // list.
            for (int i = 0; i < mDownloadedFileInfos.size(); i++) {
                FileInfo file = (FileInfo) mDownloadedFileInfos.get(i);
                if (file.getName().equals(getResources().getString(R.string.download))) {
                    mDownloadedFileInfos.remove(i);
                    break;
                }
            }
            // Empty here when the scan found nothing or the dropped folder was the sole entry.
            if (mDownloadedFileInfos.size() > 0) {

                filemanager_finished_layout.setVisibility(View.VISIBLE);
                filemanager_finished_tv.setText(String.format(getResources().getString(R.string.file_manager_finish_data), mDownloadedFileInfos.size()));
                updateFinishedUI(mDownloadedFileInfos, FILTER_DOWNLOADING, mDownloadedFileInfos.size());
            } else {
                filemanager_finished_layout.setVisibility(View.GONE);
                mFileInfos.clear();
            }
        }
    }

    /**
     * Caches the manager's download count in downloadIngcount. With downloads present it shows the
     * stop-all and cancel-all bar and rebuilds the in-progress list; with none it hides the whole
     * in-progress section.
     */
    final void addDownloadingListview() {
        downloadIngcount = downloadManager.getDownloadInfoListCount();
        if (downloadIngcount > 0) {
            filemanager_ing_tv.setText(String.format(getResources().getString(R.string.file_manager_ing_data), downloadIngcount));
            downloading_allopt_layout.setVisibility(View.VISIBLE);
            filemanager_going_layout.setVisibility(View.VISIBLE);
            updateDownloadingUI(downloadIngcount);
        } else {
            filemanager_going_layout.setVisibility(View.GONE);
            filemanager_finished_tv.setFocusable(true);
            filemanager_finished_tv.setFocusableInTouchMode(true);
        }
    }

    /**
     * Same as addDownloadedListview but for the transfer receive folder, filtered by
     * filterTransferIngFile, with no folder entry removed.
     */
    final void addTransferedListview() {
        String filePath = AppUtils.getTransferReceivePath();
        LogUtils.e("PP", "来自电脑文件的路径 == " + filePath);
        mTransferedFileInfos = initFileInfos(filePath, FILTER_TRANSFERING);
        if (mTransferedFileInfos != null && mTransferedFileInfos.size() > 0) {
            LogUtils.e("PP", "来自电脑文件的大小 mTransferedFileInfos == " + mTransferedFileInfos.size());
            filemanager_finished_layout.setVisibility(View.VISIBLE);
            filemanager_finished_tv.setText(String.format(getResources().getString(R.string.file_manager_transfer_data), mTransferedFileInfos.size()));
            updateFinishedUI(mTransferedFileInfos, FILTER_TRANSFERING, mTransferedFileInfos.size());
        } else {

            LogUtils.e("PP", "来自电脑文件的大小 == 00000");

            filemanager_finished_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The stop-all and cancel-all bar acts only on downloads, so it is hidden on the transfer tab.
     * The count of active transfers is cached in transferIngcount for
     * setTransferIsNullViewVisibility.
     */
    final void addTransferingListview() {
        downloading_allopt_layout.setVisibility(View.GONE);
        ArrayList transferListDatas = getTransferingDatas();
        transferIngcount = transferListDatas.size();
        if (transferListDatas != null && transferIngcount > 0) {
            filemanager_going_layout.setVisibility(View.VISIBLE);
            filemanager_ing_tv.setText(String.format(getResources().getString(R.string.file_manager_transfer_ing_data), transferIngcount));
            updateTransferingUI(transferListDatas);
        } else {
            filemanager_going_layout.setVisibility(View.GONE);
        }
    }

    /**
     * mfileRoot holds the folder scanned last by initFileInfos; onCreate has already set it
     * through addDownloadedListview. A rescan happens only when the receive folder had to be
     * created.
     */
    private void checkReceiveFolder() {
        File file = new File(IpMsgUsedConst.RECEIVE_ROOT_PATH);
        if (!file.exists()) {
            file.mkdirs();
            reFreshData(mfileRoot.getPath());
        }
    }

    /**
     * Removes from filesList every file whose name matches the dataName of an active transfer. The
     * match is on the bare name, so a file with that name in any listed folder is hidden too. The
     * inner loop runs backwards so a removal does not skip the next entry.
     */
    private void filterTransferIngFile() {
        ArrayList receiveTansferedFiles = new ArrayList();
        ArrayList transferListDatas = getTransferingDatas();
        int size = transferListDatas.size();

        for (int i = 0; i < size; i++) {
            TransferInfoEntity transferInfoEntity = (TransferInfoEntity) transferListDatas.get(i);
            for (int j = filesList.size() - 1; j >= 0; j--) {
                if (((File) filesList.get(j)).getName().equals(transferInfoEntity.dataName)) {
                    filesList.remove(j);
                }
            }
        }
    }

    /**
     * Removes entries whose transferStatus is 2 from the list returned by
     * IpMsgInterface.getDataTransferList, and keeps the rest. The loop runs from the end so
     * removals don't shift entries not yet visited. For example, statuses [2, 0, 2] become [0].
     */
    private ArrayList getTransferingDatas() {
        ArrayList transferListDatas = IpMsgInterface.getDataTransferList();
        LogUtils.e("TF", "transferListDatas 大小== " + transferListDatas.size());
        if (transferListDatas == null || transferListDatas.size() <= 0) {
            return transferListDatas;
        }
        int size = transferListDatas.size();
        for (int i = size - 1; i >= 0; i--) {
            TransferInfoEntity info = (TransferInfoEntity) transferListDatas.get(i);
            if (2 == info.transferStatus) {
                transferListDatas.remove(i);
            }

        }
        return transferListDatas;
    }

    /**
     * Lists rootPath into filesList, applies the filter chosen by filterType, and turns each
     * remaining File into a FileInfo. Folders get the folder icon, a null size and the folder
     * flag. It also sets mfileRoot. It always returns a new list, which is empty when nothing is
     * left.
     */
    private ArrayList initFileInfos(String rootPath, int filterType) {
        File cacheFileRoot = new File(SuperConstants.CACHE_DATA_PATH);
        File logFileRoot = new File(SuperConstants.LOG_DATA_PATH);
        LogUtils.e("PP", "传输完成的本地文件的目录 ==  " + cacheFileRoot.getPath());
        mfileRoot = new File(rootPath);
        ArrayList fileInfos = new ArrayList();
        filesList.clear();
        LogUtils.e("PP", "传输完成的本地文件的目录 ==  " + rootPath);
        FileUtils.listFiles(mfileRoot, filesList);
        // 过滤文件
        switch (filterType) {
            // Any other filterType value applies no filter, so every listed file is kept.
            case FILTER_DOWNLOADING: {
                filterDownloadingFile();
                break;

            }
            case FILTER_TRANSFERING: {
                filterTransferIngFile();
                break;

            }
        }
        if (filesList.isEmpty()) {

        } else {
            Iterator<File> iterator = filesList.iterator();
            while (iterator.hasNext()) {
                File filecontiner = iterator.next();
                if (filecontiner.isDirectory()) {
                    // 过滤掉cache和log目录
                    if (filecontiner.equals(cacheFileRoot) || filecontiner.equals(logFileRoot)) {
                        continue;
                    }
                    fileInfo = new FileInfo(R.drawable.file_folder_icon, filecontiner.getName(), null, filecontiner.getPath(),
                            filecontiner.lastModified());
                    fileInfo.setisFolder(true);
                    fileInfos.add(fileInfo);
                } else {
                    fileInfo = new FileInfo(FileUtils.getFileIconRes(filecontiner.getName(), false), filecontiner.getName(),
                            FileUtils.getFileSize(filecontiner), filecontiner.getPath(), filecontiner.lastModified());
                    fileInfos.add(fileInfo);
                }
            }
            return fileInfos;
        }
        return fileInfos;
    }

    /**
     * Builds a fresh popup on every tap of the title button. It fills the screen and takes
     * focus.
     */
    private void initPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.file_manager_more_row_popup, null);
        moreWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        moreWindow.setBackgroundDrawable(new BitmapDrawable());
        moreWindow.setFocusable(true);
        moreWindow.setOutsideTouchable(true);

        TextView transport_more_setting = (TextView) contentView.findViewById(R.id.transport_more_setting);
        transport_more_setting.setVisibility(View.VISIBLE);
        transport_more_setting.setOnClickListener(this);
        TextView transfer_more_file = (TextView) contentView.findViewById(R.id.transfer_more_file);
        transfer_more_file.setText(getResources().getString(R.string.transfer_tip));

        TextView transfer_more_native = (TextView) contentView.findViewById(R.id.transfer_more_native);
        transfer_more_file.setCompoundDrawablesWithIntrinsicBounds(R.drawable.transfer_tip, 0, 0, 0);
        transfer_more_file.setVisibility(View.VISIBLE);
        transfer_more_file.setOnClickListener(this);
        transfer_more_native.setOnClickListener(this);
        // The popup fills the whole screen, so a tap anywhere outside the three option rows lands
        // on contentView and closes it. Taps on the options go to this activity's onClick.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                moreWindow.dismiss();
            }
        });
    }

    /**
     * Binds every view field, including the static ones that the other classes use, so it must run
     * before any add*Listview call. Only the finished list opens files on tap, and only the
     * in-progress list reacts to long press.
     */
    private void initView() {
        toolView = (ToolsView) findViewById(R.id.filemanager_toolview);
        // 标题和 标题的编辑模式----初始化
        titleLayout = (RelativeLayout) findViewById(R.id.filemanager_title_layout);
        selectLayout = (RelativeLayout) findViewById(R.id.file_manager_select_layout);
        nulldata_rl = (RelativeLayout) findViewById(R.id.nulldata_rl);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.ft_manager_download));
        rightText = (TextView) findViewById(R.id.title_next_text);
        rightText.setBackgroundResource(R.drawable.file_manager_more_row_default);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);

        // 共用：操作的三个功能--初始化
        titleNumText = (TextView) findViewById(R.id.file_num);
        file_cancel = (TextView) findViewById(R.id.file_cancel);
        selectText = (TextView) findViewById(R.id.file_select_text);
        selectText.setOnClickListener(this);
        cancel_all = (TextView) findViewById(R.id.cancel_all);
        stop_all = (TextView) findViewById(R.id.stop_all);
        filemanager_list_left_line = (TextView) findViewById(R.id.filemanager_list_left_line);
        filemanager_list_right_line = (TextView) findViewById(R.id.filemanager_list_right_line);
        filemanager_ing_tv = (TextView) findViewById(R.id.filemanager_ing_tv);
        filemanager_finished_tv = (TextView) findViewById(R.id.filemanager_finished_tv);

        downloading_allopt_layout = (LinearLayout) findViewById(R.id.downloading_allopt_layout);
        downloadlist_line = (LinearLayout) findViewById(R.id.downloadlist_line);
        downloadlist_scrollview = (ScrollView) findViewById(R.id.file_download_scrollview);
        filemanager_native_rg = (RadioGroup) findViewById(R.id.filemanager_native_rg);

        filemanager_download_rb = (RadioButton) findViewById(R.id.filemanager_download_rb);
        filemanager_transfer_rb = (RadioButton) findViewById(R.id.filemanager_transfer_rb);

        filemanageringlistView = (ListView) findViewById(R.id.filemanager_ing_listview);
        filemanagerfinishedlistView = (ListView) findViewById(R.id.filemanager_cache_listview);
        // 设置点击监听
        filemanagerfinishedlistView.setOnItemClickListener(this);
        filemanageringlistView.setOnItemLongClickListener(this);
        filemanager_native_rg.setOnCheckedChangeListener(this);
        cancel_all.setOnClickListener(this);
        stop_all.setOnClickListener(this);
        file_cancel.setOnClickListener(this);
        Button button = (Button) findViewById(R.id.file_back);
        button.setOnClickListener(this);
        filemanager_going_layout = (LinearLayout) findViewById(R.id.filemanager_going_layout);
        filemanager_finished_layout = (LinearLayout) findViewById(R.id.filemanager_finished_layout);
        // The finished section stays hidden until a scan finds at least one entry.
        filemanager_finished_layout.setVisibility(View.GONE);
    }

    /**
     * Opens the built-in picture viewer on a one-item list at index 0, with deleting from the
     * viewer turned off.
     */
    private void openImageFile(String path) {
        ArrayList<String> pathList = new ArrayList<String>();
        pathList.add(path);
        Intent intent = new Intent(this, PictureShowActivity.class);
        intent.putExtra("pic_current_index", 0);
        intent.putStringArrayListExtra("pic_path_list", pathList);
        intent.putExtra("pic_need_delete", false);
        startActivity(intent);
    }

    /**
     * Hides the tab bar and the whole in-progress section. It is static, so it works only after
     * initView has filled those static fields.
     */
    public static void setCheckBoxState() {
        filemanager_native_rg.setVisibility(View.GONE);
        downloadlist_line.setVisibility(View.GONE);
        filemanager_ing_tv.setVisibility(View.GONE);
        filemanageringlistView.setVisibility(View.GONE);
        downloading_allopt_layout.setVisibility(View.GONE);
    }

    /**
     * Resets both tabs to the unselected colour, then highlights the tab for checkedId; an unknown
     * id leaves both unselected. If that button was not yet checked, setChecked(true) makes the
     * RadioGroup fire onCheckedChanged, which runs this method again and reloads that tab.
     */
    final void setColor(int checkedId) {
        filemanager_download_rb.setTextColor(getResources().getColor(R.color.ls_title));
        filemanager_transfer_rb.setTextColor(getResources().getColor(R.color.ls_title));
        filemanager_list_left_line.setBackgroundColor(getResources().getColor(R.color.file_line));
        filemanager_list_right_line.setBackgroundColor(getResources().getColor(R.color.file_line));
        switch (checkedId) {
            case R.id.filemanager_download_rb: {
                filemanager_download_rb.setChecked(true);
                filemanager_download_rb.setTextColor(getResources().getColor(R.color.black));
                filemanager_list_left_line.setBackgroundColor(getResources().getColor(R.color.main_color));
                break;

            }
            case R.id.filemanager_transfer_rb: {
                filemanager_transfer_rb.setChecked(true);
                filemanager_transfer_rb.setTextColor(getResources().getColor(R.color.black));
                filemanager_list_right_line.setBackgroundColor(getResources().getColor(R.color.main_color));
                break;

            }
        }
    }

    /**
     * Reads the values stored by addDownloadingListview and addDownloadedListview, so it must run
     * after both. When both are empty it leaves select mode and shows the empty panel, but keeps
     * the tab bar so the user can switch tabs.
     */
    final void setDownloadIsNullViewVisibility() {
        if (mDownloadedFileInfos.size() <= 0 && downloadIngcount <= 0) {
            selectLayout.setVisibility(View.GONE);
            toolView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            downloadlist_scrollview.setVisibility(View.GONE);
            nulldata_rl.setVisibility(View.VISIBLE);
            filemanager_native_rg.setVisibility(View.VISIBLE);
            downloadlist_line.setVisibility(View.VISIBLE);

        } else {
            downloadlist_scrollview.setVisibility(View.VISIBLE);
            nulldata_rl.setVisibility(View.GONE);

        }
    }

    /**
     * The lists sit inside a ScrollView, so each gets a fixed height: row 0 is built through the
     * adapter, measured unconstrained (a spec of 0 is UNSPECIFIED), and its height is multiplied
     * by datasize. For example, a 60 px row and 4 items give 240 px. With 0 or 1 items the list
     * uses WRAP_CONTENT. Every row is assumed to be as tall as row 0.
     */
    public static void setListViewHeight(ListView listview, int datasize, BaseAdapter adapter) {
        if (datasize > 1) {
            listview.setDividerHeight(1);
            View listItem = adapter.getView(0, null, listview);
            listItem.measure(0, 0);
            int totalHeight = listItem.getMeasuredHeight() * datasize;
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
            listview.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            listview.setLayoutParams(params);
        }
        listview.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps which of the two bars is visible: the selection bar or the normal title bar.
     */
    public static void setNavogationBar() {
        if (selectLayout.getVisibility() == View.VISIBLE) {
            selectLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Transfer-tab version of setDownloadIsNullViewVisibility. It reads mTransferedFileInfos and
     * transferIngcount, so it must run after addTransferingListview and addTransferedListview.
     */
    final void setTransferIsNullViewVisibility() {
        if (mTransferedFileInfos.size() <= 0 && transferIngcount <= 0) {
            selectLayout.setVisibility(View.GONE);
            toolView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            downloadlist_scrollview.setVisibility(View.GONE);
            nulldata_rl.setVisibility(View.VISIBLE);
            filemanager_native_rg.setVisibility(View.VISIBLE);
            downloadlist_line.setVisibility(View.VISIBLE);

        } else {
            downloadlist_scrollview.setVisibility(View.VISIBLE);
            nulldata_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Makes sure the receive folder exists before asking IpMsgInterface to start a shake transfer.
     */
    private void transferFile() {

        checkReceiveFolder();
        IpMsgInterface.requestShakeTransfer(this);
    }

    /**
     * count only sizes the list, while the rows come from downloadManager, so the two should
     * agree.
     */
    final void updateDownloadingUI(int count) {
        // Each call creates a new adapter, so getView rebuilds every visible row and reattaches it
        // to its download's request callback.
        nulldata_rl.setVisibility(View.GONE);
        downloadingLlistViewAdapter = new DownloadListAdapter(this, this, filemanageringlistView);
        filemanageringlistView.setAdapter(downloadingLlistViewAdapter);
        setListViewHeight(filemanageringlistView, count, downloadingLlistViewAdapter);
    }

    /**
     * finishedFiles is copied into mFileInfos, and the adapter is given mFileInfos. That keeps
     * onItemClick's position lookup in step with the rows shown. count only sets the list height.
     */
    private void updateFinishedUI(ArrayList finishedFiles, int type, int count) {
        nulldata_rl.setVisibility(View.GONE);
        mFileInfos.clear();
        mFileInfos.addAll(finishedFiles);
        downloadedLlistViewAdapter = new ListViewAdapter(this, mFileInfos, type);
        filemanagerfinishedlistView.setAdapter(downloadedLlistViewAdapter);
        setListViewHeight(filemanagerfinishedlistView, count, downloadedLlistViewAdapter);
    }

    private void updateTransferingUI(ArrayList transferFiles) {
        nulldata_rl.setVisibility(View.GONE);
        traningLlistViewAdapter = new TransferListAdapter(this, transferFiles);
        filemanageringlistView.setAdapter(traningLlistViewAdapter);
        setListViewHeight(filemanageringlistView, transferIngcount, traningLlistViewAdapter);
    }

    /**
     * Runs only after the user confirms. Downloads are walked from the last index down, so if
     * removal shortens the manager's list, the lower indexes still point at entries not yet
     * visited. Each download is removed from the manager and then its file on disk is deleted. A
     * DbException is printed and the loop moves on to the next download.
     */
    public void cancelAll() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.showContent(R.string.filemanager_cancel_all);
        dialog.setConfirmListener(new ConfirmListener() {

            @Override
            public void dialogConfrim() {
                int count = downloadManager.getDownloadInfoListCount();
                for (int i = count - 1; i > -1; i--) {
                    DownloadInfo downloadInfo = downloadManager.getDownloadInfo(i);
                    try {
                        downloadManager.removeDownload(downloadInfo);
                        String filePath = downloadInfo.getFileSavePath();

                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }

                    } catch (DbException e) {
                        e.printStackTrace();

                    }

                }
                downloadingLlistViewAdapter.notifyDataSetChanged();
                stop_all.setEnabled(false);
                cancel_all.setEnabled(false);
                filemanager_going_layout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Leaves select mode by running the same code as a tap on file_cancel.
     */
    public void cancelSelectFile() {
        file_cancel.performClick();
    }

    /**
     * Removes from filesList any file whose full path equals the save path of a download still in
     * the manager, so unfinished files don't appear among the finished ones. It relies on
     * filesList having just been filled by initFileInfos.
     */
    public void filterDownloadingFile() {
        int count = downloadManager.getDownloadInfoListCount();
        for (int i = 0; i < count; i++) {
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(i);
            for (int j = filesList.size() - 1; j >= 0; j--) {
                if (((File) filesList.get(j)).getPath().equals(downloadInfo.getFileSavePath())) {
                    filesList.remove(j);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        setColor(checkedId);
        switch (checkedId) {
            case R.id.filemanager_download_rb: {
                addDownloadingListview();
                addDownloadedListview();
                setDownloadIsNullViewVisibility();
                break;
            }
            case R.id.filemanager_transfer_rb: {
                addTransferingListview();
                addTransferedListview();
                setTransferIsNullViewVisibility();
                break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transfer_more_file: {
                transferFile();
                moreWindow.dismiss();
                break;

            }

            // A new popup is built on each tap and shown as a drop-down under the title bar. The
            // other popup cases use moreWindow, so they can only be reached after this one.
            case R.id.title_next_text: {
                initPopup();
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.filemanager_title_layout);
                moreWindow.showAsDropDown(layout, 0, 0);

                break;

            }
            case R.id.transfer_more_native: {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("selector", "native");
                startActivity(intent);
                moreWindow.dismiss();
                break;

            }
            case R.id.transport_more_setting: {
                startActivity(new Intent(this, SelectConnectActivity.class));
                moreWindow.dismiss();
                break;

            }
            // Leaves select mode: clears the selection, restores the title bar and tab bar, and
            // shows the download controls again when the manager still holds downloads. The check
            // uses the download count even when the transfer tab is shown.
            case R.id.file_cancel: {

                downloadedLlistViewAdapter.setZeroOrAllSelect(false);
                titleLayout.setVisibility(View.VISIBLE);

                selectLayout.setVisibility(View.GONE);
                toolView.setVisibility(View.GONE);
                selectText.setText(R.string.select_all);
                filemanager_native_rg.setVisibility(View.VISIBLE);
                downloadlist_line.setVisibility(View.VISIBLE);
                if (downloadedLlistViewAdapter != null) {
                    downloadedLlistViewAdapter.initSelected();
                    downloadedLlistViewAdapter.notifyDataSetChanged();
                }
                int count = downloadManager.getDownloadInfoListCount();
                LogUtils.e(TAG, "当前下载列表的大小  ===  " + count);
                if (count > 0) {
                    downloading_allopt_layout.setVisibility(View.VISIBLE);
                    filemanager_native_rg.setVisibility(View.VISIBLE);
                    downloadlist_line.setVisibility(View.VISIBLE);
                    filemanager_ing_tv.setVisibility(View.VISIBLE);
                    filemanageringlistView.setVisibility(View.VISIBLE);
                }
                break;

            }
            // When the label equals the fixed literal, every row is selected and the label
            // switches to select_none. Any other label clears the selection and switches back to
            // select_all.
            case R.id.file_select_text: {
                String selectStr = selectText.getText().toString();
                if ("全选".equals(selectStr)) {
                    downloadedLlistViewAdapter.setZeroOrAllSelect(true);
                    selectText.setText(R.string.select_none);
                } else {
                    downloadedLlistViewAdapter.setZeroOrAllSelect(false);
                    selectText.setText(R.string.select_all);
                }
                break;

            }
            case R.id.file_back: {
                finish();
                break;

            }

            case R.id.cancel_all: {
                cancelAll();
                break;

            }

            case R.id.stop_all: {
                stopAll();
                break;

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloadlist_activity);
        downloadManager = DownloadService.getDownloadManager(this);

        CallbackUtils.registerCallback("CALLBACK_TRANSFER_BEGIN", CallbackBundleType.CALLBACK_TRANSFER_BEGIN, transferBegin);
        CallbackUtils.registerCallback("CALLBACK_TRANSFER_FINISH", CallbackBundleType.CALLBACK_TRANSFER_FINISH, transferFinish);
        CallbackUtils.registerCallback("CALLBACK_UPDATE_FILEMANAGER_DELETE", CallbackBundleType.CALLBACK_UPDATE_FILEMANAGER_DELETE, fileManagerDelete);
        CallbackUtils.registerCallback("CALLBACK_REFRESH_DOWNLOADING_LIST", CallbackBundleType.CALLBACK_REFRESH_DOWNLOADING_LIST, refreshDownloadingList);

        CallbackUtils.registerCallback("CALLBACK_FILEMANAGER_SWITCH", CallbackBundleType.CALLBACK_FILEMANAGER_SWITCH, refreshUI);

        initView();
        addDownloadingListview();
        addDownloadedListview();
        setDownloadIsNullViewVisibility();
        // Records an analytics event each time this page is created.
        MobclickAgent.onEvent(this, "my_file_number", "我的文件次数");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FileInfo fileinfo = (FileInfo) mFileInfos.get(position);
        if (fileinfo != null) {
            if (selectLayout.getVisibility() == View.VISIBLE) {
                FileViewHolder holder = (FileViewHolder) view.getTag();

                if (fileinfo.getChecked()) {

                    holder.checkBox.setChecked(false);

                } else {

                    holder.checkBox.setChecked(true);
                }
            } else {
                if (fileinfo.getisFolder()) {
                    Intent intent = new Intent(this, FileChildrenShowActivity.class);
                    intent.putExtra("Intent_Root_Dir", fileinfo.getPath());
                    startActivity(intent);

                } else {
                    String path = fileinfo.getPath();
                    if (FileUtils.isImageFile(path)) {
                        openImageFile(path);
                    } else {
                        String extension = FileUtils.getExtension(path);
                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(path)), mime.getMimeTypeFromExtension(extension));
                        // If no installed app can open the file, startActivity throws; the catch
                        // shows a toast instead of letting the activity crash.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            AppUtils.showToast(this, R.string.no_viewer_tip);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.showContent(R.string.filemanager_cancel_all);
        dialog.setConfirmListener(new ConfirmListener() {

            @Override
            public void dialogConfrim() {
                try {

                    downloadManager.removeDownload(downloadInfo);
                    int count = downloadManager.getDownloadInfoListCount();
                    if (count > 0) {
                        downloadingLlistViewAdapter.notifyDataSetChanged();
                        addDownloadingListview();
                        setListViewHeight(filemanageringlistView, count, downloadingLlistViewAdapter);
                    } else {
                        filemanager_going_layout.setVisibility(View.GONE);
                    }
                    String filePath = downloadInfo.getFileSavePath();

                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }

                } catch (DbException e) {
                    LogUtils.e(e.getMessage(), e);
                }
            }
        });
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

    @Override
    protected void onResume() {
        checkNum = 0;
        // back in front, it takes the delete notices again (DownloadFileFragment registers the same key)
        CallbackUtils.registerCallback("CALLBACK_UPDATE_FILEMANAGER_DELETE", CallbackBundleType.CALLBACK_UPDATE_FILEMANAGER_DELETE, fileManagerDelete);
        // Redraws the finished rows so selection changes made while the page was in the background
        // are shown.
        if (downloadedLlistViewAdapter != null) {
            downloadedLlistViewAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Always rescans with the transfer filter, whatever tab is shown.
     */
    public void reFreshData(String path) {
        // The scan's returned list is not stored. Only filesList and mfileRoot change, and the
        // finished adapter redraws its current mFileInfos.
        initFileInfos(path, FILTER_TRANSFERING);
        if (downloadedLlistViewAdapter != null) {
            downloadedLlistViewAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Reads the button's own label to decide the action. If it reads stop-all, every download is
     * stopped by index. If it reads start-all, every download not in SUCCESS is resumed with a new
     * row callback. The label flips either way. Any other label only redraws the list.
     */
    public void stopAll() {
        int count = downloadManager.getDownloadInfoListCount();
        String stopAllText = stop_all.getText().toString();
        String allstop = getResources().getString(R.string.filemanager_stop_all);
        String allstart = getResources().getString(R.string.filemanager_start_all);
        // isStart is declared outside the loop, so once one download resumes it stays true for the
        // rest of the loop. For example, states [SUCCESS, FAILURE] first disable stop_all, then
        // re-enable both buttons when the second download resumes.
        boolean isStart = false;
        if (allstop.equals(stopAllText)) {
            stop_all.setText(allstart);
            for (int i = 0; i < count; i++) {
                try {
                    downloadManager.stopDownload(i);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        } else if (allstart.equals(stopAllText)) {
            stop_all.setText(allstop);
            for (int i = 0; i < count; i++) {
                try {
                    DownloadInfo downloadInfo = downloadManager.getDownloadInfo(i);

                    switch (downloadInfo.getState()) {
                        case WAITING:
                        case STARTED:
                        case LOADING: {
                            downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack(this));
                            isStart = true;
                            break;
                        }
                        case CANCELLED: {
                            downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack(this));
                            isStart = true;
                            break;
                        }
                        case FAILURE: {
                            downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack(this));
                            isStart = true;
                            break;
                        }
                        case SUCCESS: {
                            break;
                        }
                    }
                    if (isStart) {
                        cancel_all.setEnabled(true);
                        stop_all.setEnabled(true);
                    } else {
                        stop_all.setEnabled(false);
                    }
                } catch (DbException e) {
                    LogUtils.e(e.getMessage(), e);

                }
            }

        }
        downloadingLlistViewAdapter.notifyDataSetChanged();

    }

    public static class DownloadItemViewHolder {

        @ViewInject(R.id.filemanager_ing_item_img)
        ImageView download_icon;
        @ViewInject(R.id.filemanager_ing_item_name)
        TextView label;
        @ViewInject(R.id.filemanager_ing_item_progress)
        RoundProgressBar progressBar;
        @ViewInject(R.id.filemanager_ing_item_FileSize)
        TextView stateTv;
        @ViewInject(R.id.stop_file)
        ImageView stopImgBtn;
        @ViewInject(R.id.download_fail_tip)
        TextView download_fail_tip;

        private DownloadInfo downloadInfo;
        final DownloadListActivity activity;

        public DownloadItemViewHolder(final DownloadListActivity activity, DownloadInfo downloadInfo) {
            this.activity = activity;
            this.downloadInfo = downloadInfo;
        }

        /**
         * Redraws the row from downloadInfo and updates the page-wide stop-all and cancel-all
         * buttons from the row's state. A SUCCESS row also takes its download out of the manager
         * and reloads both download lists.
         */
        public void refresh() {
            activity.downloadManager.count++;
            download_fail_tip.setVisibility(View.GONE);
            activity.cancel_all.setEnabled(true);
            activity.stop_all.setEnabled(true);
            download_icon.setImageResource(FileUtils.getFileIconRes(downloadInfo.getFileName(), false));
            label.setText(downloadInfo.getFileName());
            long amount = 0;
            long allSize = downloadInfo.getFileLength();
            int persent = 0;
            if (allSize > 0) {
                amount = downloadInfo.getProgress();
                // Integer percent, rounded down. For example, 3,456,789 of 10,000,000 bytes gives
                // 34. A zero or unknown length keeps percent and amount at 0.
                persent = (int) (amount * 100 / allSize);

                progressBar.setVisibility(View.VISIBLE);
                stopImgBtn.setVisibility(View.VISIBLE);
                progressBar.setProgress(persent);
            } else {
                progressBar.setProgress(0);
            }
            // The shown byte count is rebuilt from the whole percent, so the example above shows
            // 3,400,000 rather than the exact progress.
            amount = persent * allSize / 100;
            String fileStatus = FileUtils.formatFileSize(amount) + " / " + FileUtils.formatFileSize(allSize);
            stateTv.setText(fileStatus);
            boolean allComplate = false;
            switch (downloadInfo.getState()) {
                case WAITING: {
                    allComplate = true;
                    stopImgBtn.setImageResource(R.drawable.filemanager_pause);
                    break;
                }
                case STARTED:
                case LOADING: {
                    allComplate = true;
                    stopImgBtn.setImageResource(R.drawable.filemanager_stoprunning);
                    activity.stop_all.setText(activity.getResources().getString(R.string.filemanager_stop_all));
                    break;
                }
                case CANCELLED: {
                    allComplate = true;
                    stopImgBtn.setImageResource(R.drawable.filemanager_pause);
                    // The stop-all label becomes start-all only when this paused download is the
                    // only one in the manager.
                    if (activity.downloadManager.getDownloadInfoListCount() == 1) {
                        activity.stop_all.setText(activity.getResources().getString(R.string.filemanager_start_all));
                    }
                    break;
                }
                case FAILURE: {
                    allComplate = true;
                    progressBar.setVisibility(View.INVISIBLE);
                    download_fail_tip.setVisibility(View.VISIBLE);
                    stopImgBtn.setImageResource(R.drawable.down_arr);
                    break;
                }
                // The download is removed from the manager and its file's modified time is set to
                // now. Then the in-progress list is resized or hidden, CloudFileActivity's
                // callback gets the remaining count, and both download lists are rebuilt so the
                // file moves to the finished list.
                case SUCCESS: {
                    allComplate = false;
                    stopImgBtn.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    try {
                        // 下载完成后，将DownloadInfo从下载列表中删除
                        activity.downloadManager.removeDownload(downloadInfo);
                        File file = new File(downloadInfo.getFileSavePath());
                        // 更新文件最后修改时间
                        file.setLastModified(System.currentTimeMillis());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // 当下载列表中还有任务时，刷新列表
                    int count = activity.downloadManager.getDownloadInfoListCount();
                    if (count > 0) {
                        filemanageringlistView.setDividerHeight(1);
                        filemanageringlistView.setAdapter(activity.downloadingLlistViewAdapter);
                        setListViewHeight(filemanageringlistView, count, activity.downloadingLlistViewAdapter);

                    } else {
                        filemanager_going_layout.setVisibility(View.GONE);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("count", count);
                    CallbackUtils.callCallback("CloudFileActivity", CallbackBundleType.CALLBACK_UPDATE_DOWNLOADTIP, bundle);

                    activity.addDownloadedListview();
                    activity.addDownloadingListview();
                    break;
                }
            }
            // Every state except SUCCESS leaves both page buttons enabled; a finished download
            // disables stop-all.
            if (allComplate) {
                activity.cancel_all.setEnabled(true);
                activity.stop_all.setEnabled(true);
            } else {
                activity.stop_all.setEnabled(false);
            }
            activity.downloadingLlistViewAdapter.notifyDataSetChanged();
        }

        /**
         * A running or waiting download is stopped, and a cancelled one is resumed with a new row
         * callback. FAILURE and SUCCESS have no case here, so tapping the button in those states
         * does nothing.
         */
        @OnClick(R.id.stop_file)
        public void stop(View view) {
            switch (downloadInfo.getState()) {
                case WAITING:
                case STARTED:
                case LOADING: {
                    try {
                        activity.downloadManager.stopDownload(downloadInfo);
                    } catch (DbException e) {
                        LogUtils.e(e.getMessage(), e);
                    }
                    break;
                }
                case CANCELLED: {
                    try {
                        activity.downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack(activity));
                    } catch (DbException e) {
                        LogUtils.e(e.getMessage(), e);
                    }
                    activity.downloadingLlistViewAdapter.notifyDataSetChanged();
                    break;
                }
            }

        }

        public void update(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }

    }

    /**
     * Adapter for the in-progress download list. It holds no data: the count and the rows come
     * straight from activity.downloadManager by index, and the count is 0 while the manager is
     * unset.
     */
    static class DownloadListAdapter extends BaseAdapter {

        private final Context mContext;
        private final LayoutInflater mInflater;
        final DownloadListActivity activity;

        DownloadListAdapter(final DownloadListActivity activity, Context context, ListView listView) {
            this.activity = activity;
            mContext = context;
            mInflater = LayoutInflater.from(mContext);

        }

        @Override
        public int getCount() {
            return activity.downloadManager == null ? 0 : activity.downloadManager.getDownloadInfoListCount();
        }

        @Override
        public Object getItem(int position) {
            return activity.downloadManager.getDownloadInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            DownloadInfo downloadInfo = activity.downloadManager.getDownloadInfo(position);

            DownloadItemViewHolder itemHolder = null;
            // A new row view gets a holder, has its fields and click handler injected, stores the
            // holder in its tag, and draws itself. A reused row takes its holder from the tag and
            // rebinds it to this position's download.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.download_item, null);

                itemHolder = new DownloadItemViewHolder(activity, downloadInfo);
                ViewUtils.inject(itemHolder, convertView); // 注入view和事件
                convertView.setTag(itemHolder);
                itemHolder.refresh();
            } else {
                itemHolder = (DownloadItemViewHolder) convertView.getTag();
                itemHolder.update(downloadInfo);
            }

            // Only a download with an active HttpHandler is linked to a row. A ManagerCallBack
            // without a base callback gets a DownloadRequestCallBack. The callback's user tag is
            // set to a weak reference to the holder now showing this download, so later events
            // redraw that row, and the reference does not keep a discarded row alive.
            HttpHandler handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    if (managerCallBack.getBaseCallBack() == null) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack(activity));
                    }
                }
                callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(itemHolder));
            }

            return convertView;
        }
    }

    /**
     * Forwards every request lifecycle event (start, progress, success, failure, cancel) to the
     * activity's mHandler as message 0, carrying the user tag set in getView. With no user tag the
     * event is dropped.
     */
    static class DownloadRequestCallBack extends RequestCallBack<File> {

        final DownloadListActivity activity;

        DownloadRequestCallBack(final DownloadListActivity activity) {
            this.activity = activity;
        }

        @SuppressWarnings("unchecked")
        private void refreshListItem() {
            if (userTag != null) {
                Message msg = activity.mHandler.obtainMessage();
                msg.obj = userTag;
                msg.what = 0;
                activity.mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }
}
