/*
 * Reacts to a transfer-finished event by rebuilding the fragment's in-progress and finished lists,
 * then its empty-state visibility, which depends on both; IMcallback does nothing.
 */
package com.android.hht.superapp.fragment;

import android.os.Bundle;

import com.android.hht.superapp.util.CallbackBundle;

import java.util.List;

class TransferFinishedCallback implements CallbackBundle {
    final TransferFileListFragment fragment;
    
    TransferFinishedCallback(TransferFileListFragment frag){
        fragment = frag;
    }
    
    @Override
    public void IMcallback(List msgList) {
        
    }
    
    @Override
    public void callback(Bundle buf) {
        fragment.addTransferingListview();
        fragment.addTransferedListview();
        fragment.setIsVisibility();
    }
    
}
