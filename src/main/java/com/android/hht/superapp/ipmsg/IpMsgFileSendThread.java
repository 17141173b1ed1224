/*
 * Serves files to a peer over TCP: for each entry in filePathArray it accepts one connection
 * through mIpMsgTcpHelper, reads GBK text until a packet with command number 96 arrives, takes the
 * file index from that packet's additional section, and streams that file back on the same socket.
 * Each written chunk's byte count goes to IpMsgInterface.updateSendDataInfo, and a failure reports
 * -1 for the loop's current path before moving on to the next connection. The static mbIsFinish
 * flag is cleared by the constructor and set again only after the loop ends, just before
 * IpMsgInterface.sendFileAndDir is called.
 */
package com.android.hht.superapp.ipmsg;

import com.android.hht.superapp.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class IpMsgFileSendThread extends Thread
{
    private static final String TAG = "IpMsgFileSendThread";
    /**
     * Volatile so other threads see the change; it stays false from construction until run has
     * gone through every entry of filePathArray.
     */
    public static volatile boolean mbIsFinish = true;

    /**
     * One 512 KB buffer is used first for the request bytes and then for file data, which works
     * because the request is decoded into a String before the file copy reuses the buffer.
     */
    private byte[] readBuffer = new byte[1024 * 512];

    private String[] filePathArray;
    /**
     * Indexed like filePathArray; it is read only to detect zero-length files.
     */
    private long[] fileSize;
    private IpMsgTcpHelper mIpMsgTcpHelper = null;
    private Socket socket;
    private String timestamp = null;

    private BufferedInputStream bis = null;
    private OutputStream bos = null;
    private BufferedInputStream fbis = null;

    public IpMsgFileSendThread(String[] filePathArray, long[] fileSize,
            String timestamp)
    {
        mbIsFinish = false;
        this.filePathArray = filePathArray;
        this.fileSize = fileSize;
        mIpMsgTcpHelper = IpMsgTcpHelper.newInstance();
        this.timestamp = timestamp;
    }

    @Override
    public void run()
    {
        // Each iteration accepts exactly one connection, so the number of connections served
        // equals filePathArray.length; the file sent is the one named by the request's index,
        // which need not be entry i.
        for (int i = 0; i < filePathArray.length; i++)
        {
            try
            {
                socket = mIpMsgTcpHelper.acceptSocket();
                bis = new BufferedInputStream(socket.getInputStream());
                int len = -1;
                while (true)
                {
                    len = bis.read(readBuffer);
                    if (len == -1)
                    {
                        // End of stream before any request means the peer hung up; throwing routes
                        // it to the IOException handler, which reports -1, and finally closes the
                        // socket.
                        throw new IOException("connection closed by peer");
                    }
                    if (len > 0)
                    {
                        String ipmsgStr = new String(readBuffer, 0, len,
                                "gbk");
                        LogUtils.d(TAG,
                                "000 \u6536\u5230\u7684TCP\u6570\u636e\u4fe1\u606f\u5185\u5bb9\u662f\uff1a" + ipmsgStr);
                        IpMsgProtocol protocol = new IpMsgProtocol(ipmsgStr);
                        if (96L == protocol
                                .getCommandNo())
                        {
                            String[] extraInfo = protocol
                                    .getAdditionalSection().split(":");
                            // The receiver formats this section as hex packet number, file index,
                            // offset, for example "1a2b:0:0:" splits to ["1a2b","0","0"] and gives
                            // index 0; an index outside the array throws and is reported through
                            // the generic Exception handler.
                            int index = Integer.valueOf(extraInfo[1]);
                            bos = socket.getOutputStream();

                            LogUtils.d(TAG,
                                    "\u672c\u6b21\u53d1\u9001\u7684\u6587\u4ef6\u5177\u4f53\u8def\u5f84\u4e3a" + filePathArray[index]);
                            File file = new File(filePathArray[index]);
                            fbis = new BufferedInputStream(new FileInputStream(
                                    file));
                            // Copies until the file's end of stream, so the amount sent follows
                            // the file on disk, not the value in fileSize.
                            while (true)
                            {
                                len = fbis.read(readBuffer);
                                if (len != -1)
                                {
                                    bos.write(readBuffer, 0, len);
                                    IpMsgInterface.updateSendDataInfo(
                                            filePathArray[index], timestamp,
                                            len);
                                }
                                else
                                {
                                    // An empty file produces no write and hence no progress
                                    // update, so a single 0-byte update is sent to record it.
                                    if (0 == fileSize[index])
                                    {
                                        IpMsgInterface.updateSendDataInfo(
                                                filePathArray[index],
                                                timestamp, 0);
                                    }
                                    break;
                                }
                            }
                            bos.flush();
                            LogUtils.i(TAG, "\u6587\u4ef6\u53d1\u9001\u6210\u529f");
                            // Leaves the request loop after one file, so finally closes this
                            // connection and the for loop accepts the next one.
                            break;
                        }
                        else
                        {
                            try
                            {
                                // Packets other than command 96 are ignored; the thread pauses 10
                                // ms and keeps reading from the same socket.
                                sleep(10);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            sleep(10);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                LogUtils.e(TAG,
                        "\u63a5\u6536\u6570\u636e\u65f6\uff0c\u7cfb\u7edf\u4e0d\u652f\u6301GBK\u7f16\u7801");
                IpMsgInterface.updateSendDataInfo(filePathArray[i], timestamp,
                        -1);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                LogUtils.e(TAG, "\u53d1\u751fIO\u9519\u8bef");
                IpMsgInterface.updateSendDataInfo(filePathArray[i], timestamp,
                        -1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.e(TAG, "\u5176\u5b83\u9519\u8bef");
                IpMsgInterface.updateSendDataInfo(filePathArray[i], timestamp,
                        -1);
            }
            finally
            {
                // Every resource is closed and its field set to null so the next iteration starts
                // without stale streams and none is closed twice.
                if (bis != null)
                {
                    try
                    {
                        bis.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    bis = null;
                }
                if (fbis != null)
                {
                    try
                    {
                        fbis.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    fbis = null;
                }
                if (bos != null)
                {
                    try
                    {
                        bos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    bos = null;
                }
                if (socket != null)
                {
                    try
                    {
                        socket.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    socket = null;
                }
            }
        }
        // Reached only after every path has had its connection handled, successfully or not.
        mbIsFinish = true;
        IpMsgInterface.sendFileAndDir();
    }
}
