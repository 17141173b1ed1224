/*
 * Shows two lists in the file manager tab: transfers still in progress, taken from IpMsgInterface,
 * and finished files found under the app's file root. Two callbacks tie it to the transfer layer:
 * a receive-file event calls transferFile, and a transfer-finished event rebuilds both lists and
 * then the empty-state visibility. The sections share state through count for the in-progress list
 * and mFileInfos for the finished one. setIsVisibility reads both to choose between the content
 * layout and the no-data layout of DownloadListActivity2.
 */
package com.android.hht.superapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.DownloadListActivity2;
import com.android.hht.superapp.R;
import com.android.hht.superapp.adapter.NativeFileManagerAdapter;
import com.android.hht.superapp.adapter.TransferListAdapter;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.FileInfo;
import com.android.hht.superapp.entity.TransferInfoEntity;
import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.ipmsg.IpMsgUsedConst;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superproject.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class TransferFileListFragment extends BaseFragment {
    private ListView transfering_fragment_list;
    private ListView transfered_fragment_list; 
    private TransferListAdapter transferingLlistViewAdapter;
    private NativeFileManagerAdapter transferedLlistViewAdapter = null;
    private LinearLayout transfering_fragment_layout;
    private LinearLayout transfered_fragment_layout; 
    private TextView transfering_tv;
    private TextView transfered_tv;
    private View view;
    private Activity mContext;
    /**
     * Backing lists handed to the adapters when those are first created; later updates refill
     * these same lists in place and notify the adapter.
     */
    private ArrayList mFileInfos = new ArrayList();
    private ArrayList mTransferListDatas = new ArrayList();
    CallbackBundle receiverFileCallBackBundle = new ReceiveFileCallback(this);
    CallbackBundle transferFinishedCallBackBundle = new TransferFinishedCallback(this);
    private int count;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_file_manager, container, false);
        // On a fresh fragment the transferFile call that follows does nothing, because the
        // finished-files adapter is created only later, in updateTransferedUI.
        CallbackUtils.registerCallback(
                "NativeReceiveFile",
                CallbackBundleType.CALLBACK_SHAKE_PROC,
                receiverFileCallBackBundle);
        transferFile();
        CallbackUtils.registerCallback("CALLBACK_TRANSFER_FINISH",CallbackBundleType.CALLBACK_TRANSFER_FINISH,transferFinishedCallBackBundle);
        // Views must be found before the list builders run, and setIsVisibility goes last because
        // it reads the count and mFileInfos they set.
        initView();
        addTransferingListview();
        addTransferedListview();
        setIsVisibility();
        return view;
    }

    
    final void addTransferedListview() {
        // Files under the root that still match an in-progress transfer are left out; an empty
        // result clears mFileInfos so setIsVisibility sees no finished files.
        ArrayList remoteFileInfos = filterTransferIngFile(AppUtils.getFileRootPath());
        if (remoteFileInfos != null && remoteFileInfos.size() > 0) {
            transfered_fragment_layout.setVisibility(View.VISIBLE);
            transfered_tv.setText(String.format(getActivity().getResources().getString(
                    R.string.transfered_title),remoteFileInfos.size()));
            updateTransferedUI(remoteFileInfos);
        } else {
            mFileInfos.clear();
            transfered_fragment_layout.setVisibility(View.GONE);
        }
    }

    final void addTransferingListview(){
        ArrayList  list = IpMsgInterface.getDataTransferList();
        
        if(list != null && list.size() > 0){
        	// count holds the list size here and is reset to 0 on an empty list;
        	// setIsVisibility reads it.
        	count = list.size();
    		transfering_tv.setText(String.format(getActivity().getResources().getString(
                    R.string.transfering_title),count));
    		updateTransferingUI(list);
    		transfering_fragment_layout.setVisibility(View.VISIBLE);
    	}else{
    		count = 0;
    		transfering_fragment_layout.setVisibility(View.GONE);
    	}
    }
    
    private void checkReceiveFolder() {
        String receivePaht =  IpMsgUsedConst.RECEIVE_ROOT_PATH;
        File file = new File(receivePaht);
        if (!file.exists()) {
            file.mkdirs();
            // Reloads the finished list only when the folder had to be created.
            reFreshData(mFileRoot.getPath());
        }
    }
    
    private ArrayList filterTransferIngFile(String rootPath){
        ArrayList fileInfos = new ArrayList();
        ArrayList transferingDatas = getTransferingDatas();
        // A null transfer list is treated as empty.
        int size = transferingDatas == null ? 0 : transferingDatas.size();
        
        /**
         * Transfer success files
         */
        ArrayList transferedFiles = initFileInfos(rootPath);
        for(int i = 0; i < size; i++){
            TransferInfoEntity entity = (TransferInfoEntity) transferingDatas.get(i);
            
            // Walks backwards so remove(j) does not skip the next element. Example: files a, b and
            // c with transfer entries for b and c, where c's status is 2: getTransferingDatas
            // already dropped c's entry, so only b is removed and a and c remain.
            for(int j = transferedFiles.size() - 1; j >= 0; j--){
                if(((FileInfo) transferedFiles.get(j)).getName().equals(entity.dataName)){
                    transferedFiles.remove(j);
                }
            }
        }
        return transferedFiles;
    }
    
    private ArrayList getTransferingDatas(){
        TransferInfoEntity entity;
        ArrayList transferList = IpMsgInterface.getDataTransferList();
        
        if(transferList != null && transferList.size() > 0){
            int total = transferList.size();
            
            // Removes, in place on the list IpMsgInterface returns, each entry whose
            // transferStatus is 2, iterating from the end so indexes stay valid; a null or empty
            // list is returned unchanged.
            for(int i = total - 1; i >= 0; i--){
                entity = (TransferInfoEntity) transferList.get(i);
                
                if(2 == entity.transferStatus){
                    transferList.remove(i);
                }
            }
            return transferList;
        }else{
            return transferList;
        }
    }
    
    private void initView() {
        transfering_fragment_layout = (LinearLayout) view.findViewById(R.id.transfering_fragment_layout);
        transfered_fragment_layout = (LinearLayout) view.findViewById(R.id.transfered_fragment_layout);
        transfering_tv = (TextView) view.findViewById(R.id.transfering_tv);
        transfered_tv = (TextView) view.findViewById(R.id.transfered_tv);
        transfering_fragment_list = (ListView) view.findViewById(R.id.transfering_fragment_list);
        transfered_fragment_list = (ListView) view.findViewById(R.id.transfered_fragment_list);
    }
    
    
    final void setIsVisibility() {
        // Content shows when either section has rows, otherwise the no-data layout; both layouts
        // are static views held by DownloadListActivity2.
        if(mFileInfos.size() > 0 || count >0){
            DownloadListActivity2.nulldata_rl.setVisibility(View.GONE);
            DownloadListActivity2.filemanager_content_layout.setVisibility(View.VISIBLE);
        }else{
            DownloadListActivity2.nulldata_rl.setVisibility(View.VISIBLE);
            DownloadListActivity2.filemanager_content_layout.setVisibility(View.GONE);
        }
    }
    
    
    @Override
    public void onAttach(Activity activity) {
        // Kept as the context for the adapters and for the IpMsgInterface calls in transferFile.
        this.mContext = activity;
        super.onAttach(activity);
    }
    
    
    final void transferFile() {
        // Does nothing until the finished-files adapter exists. With files selected in it, their
        // transfer string goes to setSendData; with none selected, the receive folder is ensured
        // and a shake transfer is requested.
        if(transferedLlistViewAdapter != null){
            String selectedDatas = transferedLlistViewAdapter.getTransferFiles();
            if(!TextUtils.isEmpty(selectedDatas)){
                IpMsgInterface.setSendData(mContext, selectedDatas);
            }else{
                checkReceiveFolder();
                IpMsgInterface.requestShakeTransfer(mContext);
            }
        }
    }

    private void updateTransferedUI(ArrayList fileInfos) {
        mFileInfos.clear();
        mFileInfos.addAll(fileInfos);
        if (transferedLlistViewAdapter == null) {
            transferedLlistViewAdapter = new NativeFileManagerAdapter(
                    mContext, mFileInfos);
            transfered_fragment_list.setAdapter(transferedLlistViewAdapter);
        } else {
            transferedLlistViewAdapter.notifyDataSetChanged();
        }
        setListViewHeight(transfered_fragment_list,fileInfos.size(), transferedLlistViewAdapter);
    }
    private void updateTransferingUI(ArrayList transferListDatas) {
        mTransferListDatas.clear();
        mTransferListDatas.addAll(transferListDatas);
        if (transferingLlistViewAdapter == null) {
        	transferingLlistViewAdapter = new TransferListAdapter(
                    mContext, mTransferListDatas);
            transfering_fragment_list.setAdapter(transferingLlistViewAdapter);
        } else {
        	transferingLlistViewAdapter.notifyDataSetChanged();
        }
        // count was set to this list's size by addTransferingListview just before this call.
        setListViewHeight(transfering_fragment_list,count, transferingLlistViewAdapter);
    }
    
    public void reFreshData(String path) {
        mFileInfos.clear();
        // Assumes the finished-files adapter already exists, which holds on the path from
        // transferFile through checkReceiveFolder.
        mFileInfos.addAll(filterTransferIngFile(path));
        transferedLlistViewAdapter.notifyDataSetChanged();
    }
}
