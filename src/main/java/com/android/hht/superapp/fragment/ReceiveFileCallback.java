/*
 * Forwards a receive-file event to the transfer list fragment by calling its transferFile; the
 * list-based IMcallback does nothing.
 */
package com.android.hht.superapp.fragment;

import android.os.Bundle;

import com.android.hht.superapp.util.CallbackBundle;

import java.util.List;

class ReceiveFileCallback implements CallbackBundle {
    final TransferFileListFragment fragment;
    
    ReceiveFileCallback(TransferFileListFragment frag){
        fragment = frag;
    }
    
    @Override
    public void IMcallback(List msgList) {
        
    }
    
    @Override
    public void callback(Bundle buf) {
        fragment.transferFile();
    }
}
