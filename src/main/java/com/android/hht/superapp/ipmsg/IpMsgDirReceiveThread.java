/*
 * Pulls directory trees from a peer, one entry of fileInfos at a time; each entry is a
 * colon-separated string whose second field is the top-level name and whose third is the total
 * size in hex. For each entry, run() checks free space, opens a TCP connection and sends a
 * GETDIRFILES (98) request. It then reads a stream of framed headers: type 2 opens a subdirectory,
 * type 1 is followed by exactly that many file bytes, and type 3 closes the current directory.
 * mDirNameList is the stack of open directory names that turns each header into a path under
 * savePath, and the entry is done when the last name is popped. Progress, and -1 on failure, go to
 * IpMsgInterface.updateReceiveDataInfo.
 */
package com.android.hht.superapp.ipmsg;

import android.os.Bundle;

import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * 接收文件夹的类
 */
public class IpMsgDirReceiveThread extends Thread {

	private static final String TAG = "IpMsgFileReceiveThread";

	private Socket socket;
    private BufferedOutputStream fbos = null;

    private OutputStream bos = null;
    private InputStream bis = null;

    /**
     * One 512 KiB buffer is reused for header bytes and file data, so a header body must fit in
     * it, and each file read is capped at its length.
     */
    private byte[] readBuffer = new byte[512 * 1024];
    /**
     * Parsed from the constructor's decimal string but sent to the peer in hex, e.g. "100" goes
     * out as "64".
     */
    private long packetNo;
    private String senderIp;
    private String senderName;
    private String senderHost;
    private String[] fileInfos;
    private String timestamp;
    
    /**
     * Stack of directory names from the entry's top-level folder down to the one currently being
     * written.
     */
    private ArrayList mDirNameList = new ArrayList();

    private static final String savePath = IpMsgUsedConst.RECEIVE_ROOT_PATH;
    
	private static final int INT_SIZE = 4;
	
	/**
	 * Creates the save root up front, because later mkdir calls create only one level and need
	 * their parent to exist.
	 */
	public IpMsgDirReceiveThread(String packetNo, String senderIp, String[] infos, String senderName, String senderHost, String timeStamp){
		this.packetNo = Long.valueOf(packetNo);
		fileInfos = infos;
		this.senderIp = senderIp;
		this.senderName = senderName;
		this.senderHost = senderHost;
		this.timestamp = timeStamp;
		
		File file = new File(savePath);
        if (!file.exists()) {
        	file.mkdirs();
        }
	}
    
    /**
     * Decodes the first four bytes as a big-endian hex number, e.g. "0011" gives 17; a byte that
     * is not a hex digit counts as 0, and a null or shorter array yields 0. Used for the frame
     * length prefix.
     */
    private static int byte2int(final byte[] buf) {  
        int x = 0;  
        int y = 0;  

        if (buf == null) {
            return 0;
        }
        if (buf.length < INT_SIZE) {
            return 0;
        }

        for (int i = 0; i < INT_SIZE; i++) {
        	switch(buf[i]) {
            case 0x30: // '0'
            case 0x31: // '1'
            case 0x32: // '2'
            case 0x33: // '3'
            case 0x34: // '4'
            case 0x35: // '5'
            case 0x36: // '6'
            case 0x37: // '7'
            case 0x38: // '8'
            case 0x39: // '9'
                y = buf[i] - 0x30;
                break;
            case 0x41: // 'A'
            case 0x61: // 'a'
                y = 10;
                break;
            case 0x42: //'B'
            case 0x62: //'b'
                y = 11;
                break;
            case 0x43: //'C'
            case 0x63: //'c'
                y = 12;
                break;
            case 0x44: //'D'
            case 0x64: //'d'
                y = 13;
                break;
            case 0x45: //'E'
            case 0x65: //'e'
                y = 14;
                break;
            case 0x46: //'F'
            case 0x66: //'f'
                y = 15;
                break;
            default:
                y = 0;
                break;
        	}
            // Digit i is shifted by (3 - i) nibbles, so the first byte is the most significant.
            x = x | (y << ((INT_SIZE - i - 1) * 4));
        }
        return x;
    }
    
    /**
     * Accepts a name only if it is a single non-empty path component, rejecting ".", ".." and any
     * '/' or '\\', so appending it stays within the current directory; otherwise it throws
     * IOException, which run() reports as a failed entry.
     */
    private static String checkEntryName(String name) throws IOException {
        if (name == null || name.length() == 0 || ".".equals(name) || "..".equals(name)
                || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
            throw new IOException("invalid entry name: " + name);
        }
        return name;
    }

    /**
     * Reads exactly len bytes into the start of buf, waiting for further segments as needed.
     */
    private static int readFully(InputStream in, byte[] buf, int len) throws IOException {
        int off = 0;
        while (off < len) {
            int n = in.read(buf, off, len - off);
            // A peer that closes mid-frame ends the entry through run()'s IOException handler
            // rather than leaving a partial header in the buffer.
            if (n < 0) {
                throw new IOException("unexpected end of stream");
            }
            off += n;
        }
        return off;
    }

    /**
     * Decodes the whole array as hex with the last byte as the least significant digit, e.g. "1f4"
     * gives 500; non-hex bytes count as 0 and null gives 0. The sender writes this field with
     * Long.toHexString, which is lower case.
     */
    private static long byte2long(final byte[] buf) {  
        long x = 0;  
        long y = 0;  

        if ( buf == null ) {
            return 0;
        }

        for (int i = buf.length - 1; i >= 0; --i) {
        	switch(buf[i]) {
            case 0x30: // '0'
            case 0x31: // '1'
            case 0x32: // '2'
            case 0x33: // '3'
            case 0x34: // '4'
            case 0x35: // '5'
            case 0x36: // '6'
            case 0x37: // '7'
            case 0x38: // '8'
            case 0x39: // '9'
                y = buf[i] - 0x30;
                break;
            case 0x41: // 'A'
            case 0x61: // 'a'
                y = 10;
                break;
            case 0x42: //'B'
            case 0x62: //'b'
                y = 11;
                break;
            case 0x43: //'C'
            case 0x63: //'c'
                y = 12;
                break;
            case 0x44: //'D'
            case 0x64: //'d'
                y = 13;
                break;
            case 0x45: //'E'
            case 0x65: //'e'
                y = 14;
                break;
            case 0x46: //'F'
            case 0x66: //'f'
                y = 15;
                break;
            default:
                y = 0;
                break;
        	}
            x = x | (y << ((buf.length - 1 - i) * 4));
        }
        return x;
    }

    @Override
    public void run() {
    	
    	LogUtils.e(TAG, "fileInfos length = " + fileInfos.length);
    	
    	for (int i = 0; i < fileInfos.length; ++i) {
    		String infos[] = fileInfos[i].split(":");
    		// Each entry starts again from the save root, so a stack left over from an earlier
    		// failed entry is discarded.
    		mDirNameList.clear();

			try {
				// infos[2] holds the entry size in hex, and 1 MiB of free space is kept in
				// reserve; for example, with 10 MiB available a 9.5 MiB entry is refused.
				long fileSize = Long.parseLong(infos[2], 16);
				if ((fileSize + (1024 * 1024)) > IpMsgUtils.getAvailaleSize()){
		        	// 发送拒绝接收文件消息提示文件大小超出可用内存
		        	IpMsgUdpHelper udpHelper = IpMsgUdpHelper.getInstance();
		    		// A refusal goes out over UDP as message 1100, carrying the sender's address,
		    		// the packet number in hex followed by a NUL, and the entry name; the entry is
		    		// then skipped without connecting.
		    		if (null != udpHelper) {
		    			Bundle data = new Bundle();
		    			data.putString("ip", senderIp);
		    			data.putString("packetNo", Long.toHexString(packetNo) + '\0');
		    			data.putString("dataname", infos[1]);
		    			udpHelper.sendMessage(1100, data);
		    		}
		        	continue;
		        }
				// Each entry gets its own connection to port 65532 on the sender.
				socket = new Socket(senderIp, 65532);
	            LogUtils.d(TAG, "已连接上发送端");
	            
	        	bos = socket.getOutputStream();
	            IpMsgProtocol protocol = new IpMsgProtocol();
	            protocol.setVersion(String.valueOf(1));
	            protocol.setCommandNo(98L);	// IPMSG_GETDIRFILES
	            protocol.setSenderName(senderName);
	            protocol.setSenderHost(senderHost);
	            
	            // 拼接附加消息
	            StringBuilder stringBuilder = new StringBuilder();
	            // The request's extra section is the packet number in hex, the entry index and a
	            // trailing 0; packet 0x64, entry 2 gives "64:2:0:".
	            stringBuilder.append(Long.toHexString(packetNo));
	            stringBuilder.append(":");
	            stringBuilder.append(String.valueOf(i));
	            stringBuilder.append(":");
	            stringBuilder.append("0:");
	            
	            protocol.setAdditionalSection(stringBuilder.toString());
	            
	            byte ipmsgBuf[] = protocol.getProtocolString().getBytes("gbk");
	            
	            bos.write(ipmsgBuf, 0, ipmsgBuf.length);
	            bos.flush();
	            
	            // An existing item with the entry's name under the save root is passed to
	            // AppUtils.deleteFile before the tree is written again.
	            String receiveFile = savePath + "/" + checkEntryName(infos[1]);
	            File f = new File(receiveFile);
	            if (f.exists()) {
	            	AppUtils.deleteFile(f);
	            }
	            
	            LogUtils.d(TAG, "通过TCP发送接收指定目录命令。命令内容是：" + protocol.getProtocolString());
	            bis = new BufferedInputStream(socket.getInputStream());
	            
	            boolean isFinish = false;
	            while (!isFinish) {
	            	// Each frame starts with four hex digits giving the whole header length, these
	            	// four bytes included.
	            	int mlen = readFully(bis, readBuffer, 4);
	            	LogUtils.d(TAG, "aaa 收到的TCP数据头长度是：" + "mlen = " + mlen);
	            	String ipmsgStr = new String(readBuffer, 0, mlen, "gbk");
	            	LogUtils.d(TAG, "000 收到的TCP数据是：" + "ipmsgStr = " + ipmsgStr);
	            	
	            	int cmdLen = byte2int(readBuffer);
	            	
	            	LogUtils.d(TAG, "111 收到的TCP数据头长度是：" + "cmdLen = " + cmdLen);
	            	
	            	// The rest of the header, cmdLen - 4 bytes, has the form
	            	// ":name:sizeHex:type:", so after the split index 0 is empty, 1 is the name, 2
	            	// the size and 3 the type. A prefix giving a length under 4 reads nothing, and
	            	// the missing fields then raise an exception that is handled below as a failed
	            	// entry.
	            	mlen = readFully(bis, readBuffer, (cmdLen - 4));
	            	ipmsgStr = new String(readBuffer, 0, mlen, "gbk");
	            	LogUtils.d(TAG, "222 收到的TCP数据头信息是：" + "ipmsgStr = " + ipmsgStr);
	            	
	            	String cmdInfos[] = ipmsgStr.split(":");
	            	for (int m = 0; m < cmdInfos.length; ++m) {
	            		LogUtils.e(TAG, "infos[" + m + "] = " + cmdInfos[m]);
	            	}
	            	
	            	int hostIpmsgCmdPri = Integer.parseInt(cmdInfos[3]);

	            	switch(hostIpmsgCmdPri) {
	            	case 1: // IPMSG_FILE_REGULAR 1
	            	{
	            		long size = byte2long(cmdInfos[2].getBytes("gbk"));
	            		
	            		// The file goes into the directory currently on top of the stack.
	            		String dirPath = savePath;
	            		for (int j = 0; j < mDirNameList.size(); ++j) {
	            			dirPath += ("/" + (String)mDirNameList.get(j));
	            		}
	            		
	            		String filePath = dirPath + "/" + checkEntryName(cmdInfos[1]);
	    	            fbos = new BufferedOutputStream(new FileOutputStream(filePath));
	    	            LogUtils.d(TAG, "准备开始接收文件.... receiveFile = " + filePath);
	    	            
	    	            long readTotalSize = 0L;
		                // readSize never exceeds the bytes still owed for this file, so a read
		                // cannot take in the next frame's header. For example, size 500 gives a
		                // first readSize of 500, and a 1 MiB file is read as two requests of
		                // 524288.
		                int readSize = readBuffer.length;
		                if (readTotalSize + readBuffer.length > size) {
		                    readSize = (int) (size - readTotalSize);
		                }
		                int percent = 0;
		                while ((mlen = bis.read(readBuffer, 0, readSize)) != -1) {
		                	
		                	LogUtils.e(TAG, "readsize = " + readSize + "    len = " + mlen);
		                	
		                    fbos.write(readBuffer, 0, mlen);
		                    
		                    // Each chunk's byte count is reported as progress under the entry
		                    // name.
		                    IpMsgInterface.updateReceiveDataInfo(infos[1], timestamp, mlen);
		                    
		                    readTotalSize += mlen;
		                    if (readTotalSize + readBuffer.length > size) {
		                        readSize = (int) (size - readTotalSize);
		                    }
		                    
		                    // An empty file stops after one zero-length read, which also keeps the
		                    // percentage line below from dividing by zero.
		                    if (0 == size) {
		    	            	break;
		    	            }
		                    
		                    percent = (int) (readTotalSize * 100 / size);
		                    
		                    if (readTotalSize >= size) {
		                        break;
		                    }
		                }
		                
		                // If the stream ends before size bytes arrive, the file is incomplete and
		                // the entry fails.
		                if (readTotalSize < size) {
		                    throw new IOException("connection closed before end of file");
		                }
		                fbos.flush();
		                fbos.close();
		                // Nulled so that the finally block does not close it a second time.
		                fbos = null;
		                
		                LogUtils.i(TAG, "文件接收成功，文件名为" + filePath);
	            	}
	            	break;
	            	case 2: // IPMSG_FILE_DIR 2
	            	{
	            		String dirName = checkEntryName(cmdInfos[1]);
	            		
	            		// The name is pushed before the path is built, so the new directory is
	            		// created inside its parent; the sender always announces a parent before
	            		// its contents.
	            		mDirNameList.add(dirName);
	            		
	            		String dirPath = savePath;
	            		for (int j = 0; j < mDirNameList.size(); ++j) {
	            			dirPath += ("/" + (String)mDirNameList.get(j));
	            		}
	            		
	            		File dir = new File(dirPath);
	    	            if (!dir.exists()) {
	    	            	// mkdir creates only the last level, which is enough because each
	    	            	// parent was made by an earlier type 2 frame or by the constructor.
	    	            	dir.mkdir();
	    	            }
	            	}
	            	break;
	            	case 3: // IPMSG_FILE_RETPARENT 3
	            	{
	            		// Popping the top-level directory empties the stack and ends this entry's
	            		// read loop.
	            		mDirNameList.remove(mDirNameList.size() - 1);
	            		if (mDirNameList.isEmpty()) {
	            			isFinish = true;
	            		}
	            	}
	            	break;
	            	}
	            }
	            
	            // An empty entry produces no data chunks, so a zero-byte update is sent to mark
	            // it.
	            if (0 == fileSize) {
	            	IpMsgInterface.updateReceiveDataInfo(infos[1], timestamp, 0);
	            }
	            
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
	            LogUtils.e(TAG, "....系统不支持GBK编码");
	            // Every handler reports -1 for the current entry, and the loop then continues with
	            // the next one.
	            IpMsgInterface.updateReceiveDataInfo(infos[1], timestamp, -1);
			} catch (UnknownHostException e) {
				e.printStackTrace();
	            LogUtils.e(TAG, "远程IP地址错误");
	            IpMsgInterface.updateReceiveDataInfo(infos[1], timestamp, -1);
			} catch (FileNotFoundException e) {
	            e.printStackTrace();
	            LogUtils.e(TAG, "文件创建失败");
	            IpMsgInterface.updateReceiveDataInfo(infos[1], timestamp, -1);
			} catch (IOException e) {
				e.printStackTrace();
	            LogUtils.e(TAG, "发生IO错误");
	            IpMsgInterface.updateReceiveDataInfo(infos[1], timestamp, -1);
			} catch (Exception e) {
				e.printStackTrace();
	            LogUtils.e(TAG, "其它错误");
	            IpMsgInterface.updateReceiveDataInfo(infos[1], timestamp, -1);
			} finally {
	            // The streams and socket are held in fields so this block can close whatever was
	            // opened before a failure; nulling each one keeps the next entry from closing them
	            // again.
	            if (null != bos) {
	                try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	                bos = null;
	            }
	            if (null != fbos) {
	            	try {
	            		fbos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					fbos = null;
	            }
	            if (null != bis) {
	                try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	                bis = null;
	            }
	            if (null != socket) {
	                try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	                socket = null;
	            }
	        }
    	}
    }

}
