package com.android.hht.superapp.ipmsg;

import android.os.Bundle;

import com.android.hht.superapp.util.LogUtils;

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

public class IpMsgFileReceiveThread extends Thread
{
    private static final String TAG = "IpMsgFileReceiveThread";
    
    private byte[] readBuffer = new byte[1024 * 512];
    private static final String savePath = IpMsgUsedConst.RECEIVE_ROOT_PATH;  
    
    private String[] fileInfos;
    private String senderIp;
    private long packetNo;
    private OutputStream bos = null;
    private BufferedOutputStream fbos = null;
    private InputStream bis = null;
    private Socket socket;
    private String timestamp;
    private String senderName;
    private String senderHost;

    public IpMsgFileReceiveThread(String packetNo, String senderIp,
            String[] fileInfos, String senderName, String senderHost, String timestamp)
    {
        this.packetNo = Long.valueOf(packetNo);
        this.fileInfos = fileInfos;
        this.senderIp = senderIp;
        this.senderName = senderName;
        this.senderHost = senderHost;
        this.timestamp = timestamp;
        File saveDir = new File(savePath);
        if (!saveDir.exists())
        {
        	saveDir.mkdirs();
        }
    }

    private static boolean isInsideSaveDir(File file) throws IOException
    {
        String base = new File(savePath).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base
                : base + File.separator);
    }

    @Override
    public void run()
    {
        LogUtils.e(TAG, "fileInfos length = " + fileInfos.length);
        for (int i = 0; i < fileInfos.length; i++)
        {
            String[] fileInfo = fileInfos[i].split(":");
            long size = Long.parseLong(fileInfo[2], 16);
            // Keep at least 1 MB of free space after receiving the file
            if ((1024 * 1024 + size) > IpMsgUtils.getAvailaleSize())
            {
                IpMsgUdpHelper ipmsgUdpHelper = IpMsgUdpHelper.getInstance();
                if (ipmsgUdpHelper != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("ip", senderIp);
                    bundle.putString("packetNo", Long.toHexString(packetNo)
                            + "\u0000");
                    bundle.putString("dataname", fileInfo[1]);
                    ipmsgUdpHelper.sendMessage(1100,
                            bundle);
                }
            }
            else
            {
                IpMsgProtocol sendProtocol = new IpMsgProtocol();
                sendProtocol.setVersion(String.valueOf(1));
                sendProtocol.setCommandNo(96L);
                sendProtocol.setSenderName(senderName);
                sendProtocol.setSenderHost(senderHost);
                // Request file i of this packet starting at offset 0
                sendProtocol.setAdditionalSection(Long.toHexString(packetNo)
                        + ":" + i + ":" + "0" + ":");

                try
                {
                    File saveFile = new File(savePath + fileInfo[1]);
                    if (!isInsideSaveDir(saveFile))
                    {
                        throw new FileNotFoundException(saveFile.getPath());
                    }

                    socket = new Socket(senderIp, 65532);
                    LogUtils.d(TAG, "\u5df2\u8fde\u63a5\u4e0a\u53d1\u9001\u7aef");

                    bos = socket.getOutputStream();
                    byte[] buffer = sendProtocol.getProtocolString().getBytes(
                            "gbk");
                    bos.write(buffer, 0, buffer.length);
                    bos.flush();
                    LogUtils
                            .d(TAG,
                                    "\u901a\u8fc7TCP\u53d1\u9001\u63a5\u6536\u6307\u5b9a\u6587\u4ef6\u547d\u4ee4\u3002\u547d\u4ee4\u5185\u5bb9\u662f\uff1a"
                                            + sendProtocol.getProtocolString());

                    if (saveFile.exists())
                    {
                        saveFile.delete();
                    }

                    fbos = new BufferedOutputStream(new FileOutputStream(
                            saveFile));
                    LogUtils.d(TAG, "\u51c6\u5907\u5f00\u59cb\u63a5\u6536\u6587\u4ef6....");

                    bis = socket.getInputStream();
                    int len = -1;

                    long receiveTotalLen = 0;
                    do
                    {
                        len = bis.read(readBuffer);
                        if (-1 == len)
                        {
                            if (receiveTotalLen < size)
                            {
                                fbos.close();
                                fbos = null;
                                saveFile.delete();
                                throw new IOException(
                                        "connection closed before end of file");
                            }
                            break;
                        }
                        fbos.write(readBuffer, 0, len);
                        IpMsgInterface.updateReceiveDataInfo(fileInfo[1],
                                timestamp, len);
                        receiveTotalLen += len;
                        int percen = (int) (receiveTotalLen * 100 / size);
                    } while (receiveTotalLen < size);
                    fbos.flush();
                    
                    if (0 == size)
                    {
                        IpMsgInterface.updateReceiveDataInfo(fileInfo[1],
                                timestamp, 0);
                    }
                    LogUtils.i(TAG, "\u7b2c" + (i + 1) + "\u4e2a\u6587\u4ef6\u63a5\u6536\u6210\u529f\uff0c\u6587\u4ef6\u540d\u4e3a" + fileInfo[1]);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    LogUtils.e(TAG, "....\u7cfb\u7edf\u4e0d\u652f\u6301GBK\u7f16\u7801"); 
                    IpMsgInterface.updateReceiveDataInfo(fileInfo[1],
                            timestamp, -1); 
                }
                catch (UnknownHostException e)
                {
                    e.printStackTrace();
                    LogUtils.e(TAG, "\u8fdc\u7a0bIP\u5730\u5740\u9519\u8bef"); 
                    IpMsgInterface.updateReceiveDataInfo(fileInfo[1],
                            timestamp, -1); 
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    LogUtils.e(TAG, "\u6587\u4ef6\u521b\u5efa\u5931\u8d25"); 
                    IpMsgInterface.updateReceiveDataInfo(fileInfo[1],
                            timestamp, -1); 
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    LogUtils.e(TAG, "\u53d1\u751fIO\u9519\u8bef"); 
                    IpMsgInterface.updateReceiveDataInfo(fileInfo[1],
                            timestamp, -1); 
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.e(TAG, "\u5176\u5b83\u9519\u8bef"); 
                    IpMsgInterface.updateReceiveDataInfo(fileInfo[1],
                            timestamp, -1); 
                }
                finally
                {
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

                    if (fbos != null)
                    {
                        try
                        {
                            fbos.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        fbos = null;
                    }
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
        }
    }
}
