/*
 * Serves one directory tree to a receiver over TCP. run() takes a connection from IpMsgTcpHelper
 * and waits for a GETDIRFILES (98) request. iterates() then walks the tree depth-first and writes
 * a framed header for each directory entered (type 2), each file (type 1, followed by exactly its
 * bytes) and each directory left (type 3), which lets the receiver keep a stack of open
 * directories. Progress, and -1 on failure, go to IpMsgInterface.updateSendDataInfo. The static
 * mbIsFinish flag is cleared by the constructor and set when run() ends, just before
 * IpMsgInterface.sendFileAndDir() is called.
 */
package com.android.hht.superapp.ipmsg;

import com.android.hht.superapp.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

/**
 * 发送文件夹的类
 */
public class IpMsgDirSendThread extends Thread {
	
	private static final String TAG = "IpMsgDirSendThread";

	private IpMsgTcpHelper mIpMsgTcpHelper = null;

	private String timestamp = null;
	
	private BufferedInputStream bis = null;
	private OutputStream bos = null;

	private Socket socket = null;

	// 当一个发送过程执行完成时设置为true
	public static volatile boolean mbIsFinish = true;
	
	private String dirPath;
	/**
	 * Total size supplied by the caller; it is only used to send a zero-byte progress update when
	 * it is 0.
	 */
	private long dirSize;

	private byte[] readBuffer = new byte[512 * 1024];

	public IpMsgDirSendThread(String path, long size, String timeStamp) {
		mbIsFinish = false;

		dirPath = path;
		dirSize = size;

		mIpMsgTcpHelper = IpMsgTcpHelper.newInstance();

		this.timestamp = timeStamp;
	}

	/**
	 * Builds ":name:sizeHex:type:" in GBK and prefixes it with the total length, prefix included,
	 * as four hex digits padded with '0'. For example, "a.txt" of 500 bytes as type 1 has 13 body
	 * bytes and a total of 17, so the frame is "0011:a.txt:1f4:1:". The four-digit prefix limits a
	 * header to 0xFFFF bytes.
	 */
	private byte[] assembleCommandHead(String filename, long size, int type) {
		String cmdHead = ":" + filename + ":" + Long.toHexString(size) + ":" + type + ":";

		byte[] buf = null;
		try {
			buf = cmdHead.getBytes("gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		int totalSize = buf.length + 4;
		String totalLen = Integer.toHexString(totalSize);

		byte[] lenBuf = null;
		try {
			lenBuf = totalLen.getBytes("gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		byte buffer[] = new byte[buf.length + 4];

		for (int i = 0; i < (4 - lenBuf.length); ++i) {
			buffer[i] = 0x30;// 0通过ASCII码补齐
		}

		for (int i = (4 - lenBuf.length), j = 0; i < 4; ++i, ++j) {
			buffer[i] = lenBuf[j];
		}

		for (int i = 0; i < buf.length; ++i) {
			buffer[i + 4] = buf[i];
		}
		
		try {
			LogUtils.e(TAG, "xyz debug ========= head = " + new String(buffer,"gbk"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return buffer;
	}
	
	/**
	 * Sends one directory recursively: its type 2 header, then each child in listFiles() order,
	 * then a type 3 header named ".". Write failures are rethrown as RuntimeException so the whole
	 * recursion unwinds to run()'s handler.
	 */
	private void iterates(OutputStream outputStream, File dirFile) {
		byte[] buffer;
		
		buffer = assembleCommandHead(dirFile.getName(), 0, 2);// 2 - IPMSG_FILE_DIR
		try {
			LogUtils.e(TAG, "xyz debug 000000000 length = " + buffer.length);
			outputStream.write(buffer, 0, buffer.length);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
		
		File[] files = dirFile.listFiles();
		// When listFiles() returns null, the directory is treated as empty and only its enter and
		// leave frames are sent.
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					iterates(outputStream, f);
				} else {
					long fileSize = f.length();
					buffer = assembleCommandHead(f.getName(), fileSize, 1);// 1 - IPMSG_FILE_REGULAR
					try {
						LogUtils.e(TAG, "xyz debug 222222222 length = " + buffer.length);
						outputStream.write(buffer, 0, buffer.length);
					} catch (IOException e1) {
						e1.printStackTrace();
						throw new RuntimeException(e1);
					}
					
					BufferedInputStream fbis = null;
		            try {
		            	LogUtils.e(TAG, "xyz debug ========= path = " + f.getPath());
		                fbis = new BufferedInputStream(
		                        new FileInputStream(f.getPath()));
		                int len = -1;
		                long remaining = fileSize;
		                try {
		                    // Reads no more than the announced bytes still remaining, so a file
		                    // that grows during the send still matches its header.
		                    while (remaining > 0 && (len = fbis.read(readBuffer, 0, (int) Math.min(readBuffer.length, remaining))) != -1) {
								outputStream.write(readBuffer, 0, len);
								remaining -= len;
								
								IpMsgInterface.updateSendDataInfo(dirPath, timestamp, len);
		                    }
		                    // A file that shrank would leave the receiver waiting for bytes that
		                    // never come, so this aborts the whole send.
		                    if (remaining > 0) {
		                        throw new IOException("file shorter than announced size");
		                    }
		                } catch (IOException e) {
		                    e.printStackTrace();
		                    throw new RuntimeException(e);
		                } catch (Exception e) {
		                    e.printStackTrace();
							IpMsgInterface.updateSendDataInfo(dirPath, timestamp, -1);
		                } finally {
		                    if (null != fbis) {
		                        try {
		                            fbis.close();
		                        } catch (IOException e) {
		                            e.printStackTrace();
		                        }
		                    }
		                }
		            } catch (FileNotFoundException e) {
		                e.printStackTrace();
		                throw new RuntimeException(e);
		            }
				}
			}
		}
		
		buffer = assembleCommandHead(".", 0, 3);// 3 - IPMSG_FILE_RETPARENT
		try {
			LogUtils.e(TAG, "xyz debug 111111111 length = " + buffer.length);
			outputStream.write(buffer, 0, buffer.length);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
	}

	@Override
	public void run() {

		try {
			File  dirFile = new File(dirPath);
			// A path that is not a directory fails at once, but it still sets the flag and calls
			// sendFileAndDir, as the normal end of run() does.
			if (!dirFile.isDirectory()) {
				IpMsgInterface.updateSendDataInfo(dirPath, timestamp, -1);
				mbIsFinish = true;
				IpMsgInterface.sendFileAndDir();
				return;
			}

			socket = mIpMsgTcpHelper.acceptSocket();
			
			bis = new BufferedInputStream(socket.getInputStream());
			// Each read is parsed as one protocol message; messages other than command 98 are
			// skipped after a 10 ms pause, and end of stream aborts the send.
			while (true) {
				int mlen = bis.read(readBuffer);
				if (mlen < 0) {
					throw new IOException("connection closed before request");
				}
				if (mlen > 0) {
					String ipmsgStr = new String(readBuffer, 0, mlen, "gbk");
					LogUtils.d(TAG, "000 收到的TCP数据信息内容是：" + ipmsgStr);

					IpMsgProtocol data = new IpMsgProtocol(ipmsgStr);
					long commandNo = data.getCommandNo();

					// 判断指令是否为98
					if (98 == commandNo) {// 98 - IPMSG_GETDIRFILES
						break;
					} else {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			bos = socket.getOutputStream();

			LogUtils.d(TAG, "本次发送的目录具体路径为" + dirPath);
			
			iterates(bos, dirFile);// 利用递归遍历的方式对目录进行文件发送

			bos.flush();
			
			// With no data, no chunk updates happen, so a zero-byte update marks completion.
			if(0 == dirSize)
			{
				IpMsgInterface.updateSendDataInfo(dirPath, timestamp, 0);
			}

			LogUtils.i(TAG, "目录发送成功");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "接收数据时，系统不支持GBK编码");
			IpMsgInterface.updateSendDataInfo(dirPath, timestamp, -1);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "发生IO错误");
			IpMsgInterface.updateSendDataInfo(dirPath, timestamp, -1);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, "其它错误");
			IpMsgInterface.updateSendDataInfo(dirPath, timestamp, -1);
		} finally {
			if (null != bis) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				bis = null;
			}
			if (null != bos) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				bos = null;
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
		// Reached after both success and failure, so the flag is set on every path before
		// sendFileAndDir is called.
		mbIsFinish = true;
		
		IpMsgInterface.sendFileAndDir();
	}
}
