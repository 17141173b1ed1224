/*
 * Lets the user browse folders under a root on external storage, pick files, and return the chosen
 * paths to the caller. onCreate reads the maximum count, the count already chosen and the
 * selection type from the launching intent, then picks the root and lists it. getFileDir rebuilds
 * the list for one folder each time: folders first, then files, each group sorted by name, leaving
 * out hidden entries, the cache and log folders, and excluded file types. The same selection list
 * object is handed to every adapter it builds. Tapping a folder descends into it, back climbs one
 * level or cancels at the root, and confirm returns the selected paths in the result intent.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.adapter.SelectFileAdapter;
import com.android.hht.superapp.entity.SelectFileItemEntity;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.type.SelectFileType;
import com.android.hht.superproject.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// ----------------------------------------------------------------------------
/** * 选择文件画面 */
// ----------------------------------------------------------------------------
public class SelectFileActivity extends RootActivity implements View.OnClickListener {

    // ----------------------------------------------------------------------------
    /** * 文件列表 */
    // ----------------------------------------------------------------------------
    private ListView listview = null;

    // ----------------------------------------------------------------------------
    /** * 文件列表适配器 */
    // ----------------------------------------------------------------------------
    SelectFileAdapter mAdapter = null;

    // ----------------------------------------------------------------------------
    /** * 作品的根路径 */
    // ----------------------------------------------------------------------------
    private final static String WORK_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/"
            + "SuperTeacher";

    // ----------------------------------------------------------------------------
    /** * IM文件的根路径 */
    // ----------------------------------------------------------------------------
    private final static String IM_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/"
            + "SuperTeacher";

    // ----------------------------------------------------------------------------
    /** * 当前设置的根路径 */
    // ----------------------------------------------------------------------------
    private String rootPath = null;

    // ----------------------------------------------------------------------------
    /** * 当前路径 */
    // ----------------------------------------------------------------------------
    private String mStrCurPath = null;

    // ----------------------------------------------------------------------------
    /** * 最大可选择个数 */
    // ----------------------------------------------------------------------------
    private int mIntMaxSelectNum = -1;

    // ----------------------------------------------------------------------------
    /** * 当前已经选择个数 */
    // ----------------------------------------------------------------------------
    private int mIntCurSelectNum = 0;

    // ----------------------------------------------------------------------------
    /** * 选择的文件 */
    // ----------------------------------------------------------------------------
    private ArrayList mStrSelectFilePath = new ArrayList<String>();

    // ----------------------------------------------------------------------------
    /** * 返回按钮 */
    // ----------------------------------------------------------------------------
    private Button mBtnBack;

    // ----------------------------------------------------------------------------
    /** * 提示 */
    // ----------------------------------------------------------------------------
    private TextView mvTips = null;

    // ----------------------------------------------------------------------------
    /** * 选择文件类型 */
    // ----------------------------------------------------------------------------
    private SelectFileType mSelectFileType = SelectFileType.WORK;

    // ----------------------------------------------------------------------------
    /** * 按照名前排序的比较器 */
    // ----------------------------------------------------------------------------
    class FileComparator implements Comparator<SelectFileItemEntity> {

        /**
         * Orders entries by name ignoring case, so "apple.txt" comes before "Banana.txt". If a
         * name is null, the exception is logged and 0 is returned, so that pair counts as equal.
         */
        @Override
        public int compare(SelectFileItemEntity a, SelectFileItemEntity b) {
            int result = 0;

            try {
                result = a.name.compareToIgnoreCase(b.name);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    // ----------------------------------------------------------------------------
    /**
     * 显示指定目录下的文件列表
     * 
     * @param path
     *            当前地址
     */
    // ----------------------------------------------------------------------------
    final void getFileDir(String path) {
        // Recorded first; back compares it with rootPath to decide between climbing a level and
        // closing.
        mStrCurPath = path;
        // Folders and files are gathered into separate lists and merged at the end, so folders
        // always appear above files.
        ArrayList<SelectFileItemEntity> result = new ArrayList<SelectFileItemEntity>();
        ArrayList<SelectFileItemEntity> files = new ArrayList<SelectFileItemEntity>();
        ArrayList<SelectFileItemEntity> subFolders = new ArrayList<SelectFileItemEntity>();

        // ==================================//
        // 得到根目录
        // ==================================//
        File currentfile = new File(path);
        File[] fileAll = currentfile.listFiles();
        // listFiles returns null when the path is not a readable folder; treating that as empty
        // shows a blank list instead of failing.
        if (fileAll == null) {
            fileAll = new File[0];
        }

        // 获得当前目录下所有的文件
        SelectFileItemEntity fileEntity = null;
        for (final File element : fileAll) {
            // 赋值
            fileEntity = new SelectFileItemEntity();
            // Each entry keeps its parent folder in path and its own name in name; a tap rebuilds
            // the child path as path + "/" + name.
            fileEntity.path = mStrCurPath;
            fileEntity.name = element.getName();

            // 跳过隐藏文件
            if (element.isHidden()) {
                // Hidden entries are dropped before the folder and file checks.
                continue;

            } else if (element.isDirectory()) {
                // 文件夹
                fileEntity.type = 0;

                int type;
                switch (mSelectFileType) {
                case IM:
                    type = 2;
                    break;
                case TEACHER_CIRCLE:
                    type = 3;
                    break;
                case WORK:
                default:
                    type = 1;
                    break;
                }

                // 子文件夹路径
                String subFolderPath =
                        fileEntity.path + "/" + fileEntity.name + "/";
                // 跳过特定文件夹;
                if (SuperConstants.CACHE_DATA_PATH.equalsIgnoreCase(subFolderPath)
                        || SuperConstants.LOG_DATA_PATH.equalsIgnoreCase(subFolderPath)) {
                    // A folder is skipped when its path with a trailing slash equals the cache or
                    // log constant, ignoring case. A match needs the same text, including the
                    // final slash.
                    continue;
                }

                // 加入文件夹列表
                subFolders.add(fileEntity);
            } else {
                // 文件
                fileEntity.type = 1;

                int type;
                switch (mSelectFileType) {
                case IM:
                    type = 2;
                    break;
                case TEACHER_CIRCLE:
                    type = 3;
                    break;
                case WORK:
                default:
                    type = 1;
                    break;
                }

                // 不要的文件格式跳过
                if (FileUtils.isExcludedFile(fileEntity.name, mSelectFileType)) {
                    // FileUtils decides from the name and the selection type which files to leave
                    // out; folders never pass through this filter.
                    continue;
                }

                // 加入文件列表
                files.add(fileEntity);
            }
        }

        // 按照名前排序
        Collections.sort(files, new FileComparator());
        // Both groups use the same case-insensitive name order.
        Collections.sort(subFolders, new FileComparator());

        // 先加入目录
        int size = subFolders.size();
        SelectFileItemEntity info = null;
        // Folders are appended before files. Folders "pics" and "docs" with files "B.doc" and
        // "a.txt" give [docs, pics, a.txt, B.doc].
        for (int i = 0; i < size; i++) {
            info = subFolders.get(i);
            // 将目录加入
            result.add(info);
        }

        // 再加入文件
        size = files.size();
        for (int i = 0; i < size; i++) {
            // 将文件加入
            result.add(files.get(i));
        }

        // 设置列表适配器
        mAdapter = new SelectFileAdapter(SelectFileActivity.this, result, mIntMaxSelectNum, mIntCurSelectNum,
                mStrSelectFilePath, mSelectFileType);

        // A new adapter is built on every folder change, with the limit, the starting count, the
        // shared selection list and the type, and it replaces the previous adapter.
        listview.setAdapter(mAdapter);
    }

    // ----------------------------------------------------------------------------
    /** * 点击操作 */
    // ----------------------------------------------------------------------------
    public void onClick(View v) {
        switch (v.getId()) {
        // At the root, back cancels and closes without returning paths; deeper down, it lists the
        // parent folder. The check is a plain string comparison, so the current path must be
        // spelled exactly like rootPath for the screen to close.
        case R.id.btn_back:
            // 如果目前的目录与根目录一致，则直接返回上一级
            if (rootPath.equals(mStrCurPath)) {
                // 设置返回文件消息
                setResult(RESULT_CANCELED);

                // 关闭窗口
                finish();

                // 其他就返回到上一个目录
            } else {
                // getParent drops the last segment, so ".../SuperTeacher/docs" becomes
                // ".../SuperTeacher", which again equals rootPath.
                getFileDir((new File(mStrCurPath)).getParent());
            }
            break;

        // An empty selection gets a toast and the screen stays open; otherwise every selected path
        // is returned.
        case R.id.tv_send:
            // 判断选择文件
            if (mStrSelectFilePath == null || mStrSelectFilePath.isEmpty()) {
                Toast.makeText(SelectFileActivity.this, getString(R.string.filelistactivity_upload_choose_files_error),
                        Toast.LENGTH_SHORT).show();

            } else {
                int size = mStrSelectFilePath.size();
                // The raw list is copied into a String array, which goes into the result intent
                // under SelectFileActivity.selectedFilePath.
                String[] result = (String[]) mStrSelectFilePath.toArray(new String[size]);

                Intent intent = new Intent();
                intent.putExtra("SelectFileActivity.selectedFilePath", result);
                // 设置返回文件消息
                setResult(RESULT_OK, intent);

                // 关闭窗口
                finish();

            }

            break;
        }
    }

    // ----------------------------------------------------------------------------
    /** * 生成方法 */
    // ----------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面的切换
        setContentView(R.layout.filelist);

        // 提示
        mvTips = (TextView) findViewById(R.id.tv_tip);

        {
            // 获得启动参数
            Intent intent = getIntent();
            // 最大可选择个数
            mIntMaxSelectNum = intent.getIntExtra("SelectFileActivity.MaxFileNumber", -1);
            // 当前选择个数
            mIntCurSelectNum = intent.getIntExtra("SelectFileActivity.selectedFileNumber", 0);

            // 选择文件类型
            mSelectFileType = (SelectFileType) intent.getSerializableExtra("type");
            // The "type" extra is required, because switching on a null enum throws. IM shows the
            // tip and uses the IM root; TEACHER_CIRCLE and WORK hide the tip and use the work
            // root. Both root constants resolve to the same SuperTeacher folder on external
            // storage.
            switch (mSelectFileType) {
            case IM:
                rootPath = IM_ROOT_PATH;
                mvTips.setVisibility(View.VISIBLE);
                break;
            case TEACHER_CIRCLE:
                rootPath = WORK_ROOT_PATH;
                mvTips.setVisibility(View.GONE);
                break;
            case WORK:
            default:
                rootPath = WORK_ROOT_PATH;
                mvTips.setVisibility(View.GONE);
                break;
            }
        }

        {
            TextView tvt = (TextView) findViewById(R.id.topbar_title);
            tvt.setText(getString(R.string.public_file_system));
        }

        {
            mBtnBack = (Button) findViewById(R.id.btn_back);
            // Back is routed through onClick, so it climbs folders before it closes the screen.
            mBtnBack.setOnClickListener(this);
        }

        {
            // 发送按钮
            TextView tvSend = (TextView) findViewById(R.id.tv_send);
            // The top bar's send view is reused as the confirm button and made visible here.
            tvSend.setText(R.string.public_confirm);
            tvSend.setVisibility(View.VISIBLE);
            tvSend.setOnClickListener(this);
        }

        // 获得文件列表控件
        listview = (ListView) findViewById(R.id.listview);

        // 显示文件列表
        getFileDir(rootPath);

        // 注册纵向列表单击处理函数
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 实现OnItemClickListener接口函数
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 取得列表数据
                if (mAdapter != null) {
                    // Reads entries from the adapter currently set, so positions match the folder
                    // listed most recently.
                    ArrayList<SelectFileItemEntity> datas = mAdapter.getListData();
                    if (datas != null) {
                        SelectFileItemEntity mi = datas.get(position);
                        // Only folders, type 0, react to a tap here; a tap on a file does nothing
                        // in this listener.
                        switch (mi.type) {
                        case 0:// 点击文件夹时，进入到该文件夹
                            try {
                                // An exception while listing the chosen folder is only logged.
                                getFileDir(mi.path + "/" + mi.name);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        });
    }

    // ----------------------------------------------------------------------------
    /** * 生成方法 */
    // ----------------------------------------------------------------------------
    @Override
    protected void onPause() {
        // Nothing extra happens on pause.
        super.onPause();
    }

    // ----------------------------------------------------------------------------
    /** * 生成方法 */
    // ----------------------------------------------------------------------------
    @Override
    protected void onResume() {
        // Nothing extra happens on resume; the current folder is not re-read when the screen
        // returns.
        super.onResume();
    }
}
