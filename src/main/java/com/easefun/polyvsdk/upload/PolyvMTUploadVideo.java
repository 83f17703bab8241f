/*
 * Uploads one local video file to a resumable upload service in a background thread and reports
 * progress and results through UploadListener. start() checks the file and its extension, then
 * setURL builds the video id from the user id and the file's MD5 and resets the retry flags.
 * upload() asks the server for its stored offset with HEAD, creates the upload with a signed POST
 * when none is found, and otherwise sends the remaining bytes in one PATCH through InEntity. After
 * a network error, offset() polls every five seconds until it gets an answer or reports a timeout.
 * pause() runs on its own executor, stops the streaming entity and waits for the upload tasks to
 * finish.
 */
package com.easefun.polyvsdk.upload;

import com.easefun.polyvsdk.PolyvSDKClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.Args;
import org.apache.http.util.EntityUtils;

public class PolyvMTUploadVideo {

  /**
   * Base address: create() posts here, and setURL points location at this base plus the vid until
   * create() replaces it with the server's Location header.
   */
  private static final String PREURL = "http://upload.polyv.net:1080/files/";
  /**
   * Static, so it is shared by every instance; getVid sets it and create() sends it.
   */
  private static String userid;
  /**
   * Codes passed to UploadListener.fail, matching the numbers listed on that method.
   */
  public static final int FFILE         = 0x1;
  public static final int FVIDEO        = 0x2;
  public static final int NETEXCEPTION  = 0x3;
  public static final int RECONNECT     = 0x4;
  public static final int OUTTIME       = 0x5;
  
  private String vid;
  private String title;
  private String desc;
  private String tag;
  private int cataid;
  private long ts;
  private String sign;
  private String writeToken;
  UploadListener uploadListener;
  boolean canPause;
  boolean isuploading;
  private boolean netexcFlag;// 断网
  private boolean reStartFlag; // 重连循环
  private boolean outTimeCFlag; // 超时
  private boolean waitConnFlag; // 断网循环标志
  /**
   * offset() clears this while retrying, so the next writeTo fires start(true) again.
   */
  private boolean startFlag; // 避免上传循环
  private boolean reOnlyStFlag; // 避免上传循环
  /**
   * pause() sets this to -10000; offset() reads any negative value as a signal to stop polling.
   */
  int connCount;// 断网重连次数，用于反馈超时
  /**
   * offset() returns this after a failed retry when an earlier HEAD had succeeded.
   */
  private long tempoffset = -1;//用于记录当前偏移量，是在0 到 size之间的值，有了这个值就能连传

  /**
   * Only stores the inputs; the File and the vid are resolved later by the task that start()
   * submits.
   */
  public PolyvMTUploadVideo(String path, String title, String desc) {
    this.filePath = path;
    this.title = title;
    this.desc = desc;
  }

  public void setUploadListener(UploadListener uploadListener) {
    this.uploadListener = uploadListener;
  }

  /** 用户处理操作结果 */
  public interface UploadListener {
    /** 执行创建操作时：success操作后，执行响应的传输操作（不执行start） 执行传输操作时：success操作后，不执行任何操作，直接执行start，*/
    public void start(boolean prepare);

    public void pause(boolean pl);

    /** @param cp 当前处理的点 ， pb 总长 */
    public void upCount(long cp, long pb);

    public void success(long pb, String vid);
    /**
     * @param suc 1：原文件不存在 ，2：原文件格式不支持 ,3:断网,4:网络连接重连 ,5:超时
     */
    public void fail(int suc);
  }

  /**
   * Keeps an existing vid, so a restart reuses the same server location, and resets every retry
   * flag and connCount so a pause (connCount -10000) or a timeout from an earlier run does not
   * carry over.
   */
  final void setURL(String filePath) {
    // 开始创建。。。
    if (uploadListener != null)
      uploadListener.start(false);
    if (vid == null) {
      // Hashing reads the whole file once before any network call.
      vid = getVid(filePath);
    }
    location = PREURL + vid;
    netexcFlag = false;
    reStartFlag = false;
    outTimeCFlag = false;
    waitConnFlag = false;
    startFlag = false;
    reOnlyStFlag = false;
    connCount = 0;
    tempoffset = -1;
  }

  /** 获取vid，由上层应用来控制 */
  public static String getVid(String filePath) {
    // Side effect: caches the user id in the static field that create() sends.
    userid = PolyvSDKClient.getInstance().getUserId();
    String md5filepath = getMD5(filePath);
	StringBuilder sb = new StringBuilder();
	sb.append(userid).append(md5filepath.substring(0, 22)).append("_")
	.append(userid.substring(0, 1));
    return sb.toString();
  }

  /** 返回输入文件的MD5值 */
  private static String getMD5(String filePath) {
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(filePath);
      return new String(Hex.encodeHex(DigestUtils.md5(fis)));
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fis != null)
        try {
          fis.close();
        } catch (IOException e) {
        }
    }
    return null;
  }

  String suf;
  /**
   * start() checks this so that a second call does not submit another upload task while one is
   * running.
   */
  boolean upingFlag;// 是否正在执行上传
  File file;
  /**
   * The PATCH body currently in flight; pause() sets its pauseFlag to stop the send loop.
   */
  InEntity inEntity;
  String filePath;

  /**
   * Returns the server offset from the HEAD Offset header, or -1 when the header is missing, which
   * upload() takes as a cue to call create(). -2 means stop. On IOException before any transfer
   * failure (netexcFlag false) it reports NETEXCEPTION and returns -2. After a transfer failure it
   * reports RECONNECT once, sleeps, and calls itself again.
   */
  private long offset() {
    long serverOffset = -1;
    HttpClient httpClient = new DefaultHttpClient();
    HttpHead httpHead = new HttpHead(location);
    try {
      HttpResponse res = httpClient.execute(httpHead);
      if (res.containsHeader("Offset")) {
        serverOffset = Long.valueOf(res.getHeaders("Offset")[0].getValue());
        tempoffset = serverOffset;
        return serverOffset;
      }
    } catch (IOException e) {
      e.printStackTrace();
      // 断网了，每5秒检查一次
      if (!netexcFlag) {// 第一次停止上传
        upingFlag = false;
        isuploading = false;
        if (uploadListener != null)
          uploadListener.fail(NETEXCEPTION);
        return -2;
      } else {
        // Locks on the class, so this check-and-set cannot interleave with the same check on
        // another thread.
        synchronized (PolyvMTUploadVideo.class) {
          if (!waitConnFlag) {
            if (uploadListener != null)
              uploadListener.fail(RECONNECT);
            waitConnFlag = true;
            isuploading = false;
            connCount = 0;
          }
        }
      }
      // A negative count means pause() ran. Otherwise 12 sleeps of 5 s, about 60 s in total, end
      // with a single OUTTIME report.
      if (connCount < 0 || connCount >= 12) {
        // 超时、关机或暂停、
        if (connCount < 0) {
          return -2;
        }
        upingFlag = false;
        isuploading = false;
        synchronized (PolyvMTUploadVideo.class) {
          if (!outTimeCFlag) {
            if (uploadListener != null)
              uploadListener.fail(OUTTIME);
            outTimeCFlag = true;
          }
          return -2;
        }
      }
      try {
        Thread.sleep(1000 * 5);
        connCount++;
        synchronized (PolyvMTUploadVideo.class) {
          // Clearing startFlag lets the resumed writeTo announce start(true) once.
          if (!reStartFlag) {
            startFlag = false;
            reStartFlag = true;
          }
        }
        // The nested result is not returned directly; a nested success updates tempoffset, which
        // the lines after finally return.
        offset();
      } catch (InterruptedException e1) {
      }
    } finally {
      // Each call owns its client and shuts it down, including every level of the retry recursion.
      httpClient.getConnectionManager().shutdown();
    }
    if (tempoffset != -1)
      return tempoffset;
    else
      return -1;
  }

  private String location;
  /**
   * Futures from start(); pause() waits on any that are still running.
   */
  List<Future<?>> li;


  /**
   * Branches on offset(): -1 creates the upload and sends from 0; -2 gives up; an offset equal to
   * the file length (for example 5000 of 5000 bytes) reports success with nothing sent; any other
   * value resumes from that byte. Returns the PATCH response body or null.
   */
  final String upload() {
    long offset = 0;
    upingFlag = true;
    offset = offset();
    if (offset == -1) {
      if (!create())
        return null;
      offset = 0;
    } else if (offset == -2) {
      return null;
    } else if (file.length() == offset) {
      long fl = file.length();
      if (uploadListener != null) {
        uploadListener.upCount(fl, fl);
        uploadListener.success(fl, vid);
      }
      if (uploadExecutors != null) {
        uploadExecutors.shutdown();
        uploadExecutors = null;
      }
      upingFlag = false;
      isuploading = false;
      return null;
    }

    return transfer(offset);

  }

  /**
   * Kept as a field so that pause() can shut down the connection in the middle of a PATCH.
   */
  HttpClient httpClient;

  /**
   * Sends the rest of the file in one PATCH with the writeToken and Offset headers. A status of
   * 300 or more reports NETEXCEPTION. An IOException sets netexcFlag so that offset() enters
   * reconnect polling, then calls transfer again from the offset the server returns.
   */
  private String transfer(long offset) {
    // Reset on each attempt, so a failure in this attempt can start one recovery.
    reOnlyStFlag = false;
    FileInputStream fis = null;
    long fileLength = file.length();
    HttpClient client = httpClient = new DefaultHttpClient();
    try {
      fis = new FileInputStream(file);
      HttpPatch httpPatch = new HttpPatch(location);
      httpPatch.addHeader("writeToken", writeToken);
      httpPatch.addHeader("Offset", offset+"");
      if (inEntity != null)
        inEntity = null;
      inEntity = new InEntity(fis, fileLength, offset);
      httpPatch.setEntity(inEntity);
      HttpResponse res = httpClient.execute(httpPatch);
      // The body is read before the status check, so the response is consumed on both outcomes.
      String content = EntityUtils.toString(res.getEntity());
      if (res.getStatusLine().getStatusCode() >= 300) {
        if (uploadListener != null)
          uploadListener.fail(NETEXCEPTION);
        upingFlag = false;
        isuploading = false;
        return null;
      }
      if (uploadListener != null) {
        uploadListener.upCount(fileLength, fileLength);
        uploadListener.success(fileLength, vid);
      }
      upingFlag = false;
      isuploading = false;
      if (uploadExecutors != null) {
        // The task is done, so the executor is dropped and start() creates a new one next time.
        uploadExecutors.shutdownNow();
        uploadExecutors = null;
      }

      return content;
    } catch (IOException e) {
      e.printStackTrace();
    	// Locks on the instance; the flag ensures that only one recovery runs for this attempt.
    	synchronized (PolyvMTUploadVideo.this) {
        if (!reOnlyStFlag) {
          reOnlyStFlag = true;
          netexcFlag = true;
          long next = offset();
          if (next >= 0)
            transfer(next);
        }
	}
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      try {
        inEntity.consumeContent();
      } catch (IOException e) {
        e.printStackTrace();
      }
      client.getConnectionManager().shutdown();
    }
    return null;
  }

  private boolean create() {
    long size = file.length();
    HttpClient httpClient = new DefaultHttpClient();
    HttpPost httpPost = new HttpPost(PREURL);
    tag = "tag";
    cataid = 0;
    ts = System.currentTimeMillis();
    writeToken = PolyvSDKClient.getInstance().getWritetoken();
    // ts (a long) is joined to the token as a string before hashing, for example ts 1000 with
    // token "t" hashes "1000t".
    sign = new String(Hex.encodeHex(DigestUtils.md5(ts + writeToken)));
    // The declared total size lets the server report progress through the HEAD Offset header.
    httpPost.addHeader("Final-Length", size + "");
    httpPost.addHeader("vid", vid);
    httpPost.addHeader("userid", userid);
    httpPost.addHeader("hash", sign);
    httpPost.addHeader("ts", ts + "");

    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("title", title));
    params.add(new BasicNameValuePair("desc", desc));
    params.add(new BasicNameValuePair("tag", tag));
    params.add(new BasicNameValuePair("cataid", cataid+""));
    try {
      UrlEncodedFormEntity encParam = new UrlEncodedFormEntity(params, "UTF-8");
      httpPost.setEntity(encParam);
      HttpResponse res = httpClient.execute(httpPost);
      if (res.getStatusLine().getStatusCode() >= 300)
        throw new IOException(res.getStatusLine().toString());
      // Replaces the vid-based location, so later HEAD and PATCH requests go to the address the
      // server assigned.
      Header header = res.getHeaders("Location")[0];
      location = header.getValue();
      return true;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return true;
    } catch (ClientProtocolException e) {
      e.printStackTrace();
      if (uploadListener != null)
        uploadListener.fail(NETEXCEPTION);
      upingFlag = false;
      isuploading = false;
    } catch (IOException e) {
      e.printStackTrace();
      if (uploadListener != null)
        uploadListener.fail(NETEXCEPTION);
      upingFlag = false;
      isuploading = false;
      return false;
    } finally {
      httpClient.getConnectionManager().shutdown();
    }

    return false;
  }

  /**
   * All entries are lowercase; getFormat lowercases the file name before it compares.
   */
  private static final String formattingType[] = {".avi", ".f4v", ".mpg",
      ".mp4", ".flv", ".wmv", ".mov", ".3gp", ".mkv", ".asf", ".264", ".ts",
      ".mts", ".webm", ".wav", ".vob", ".dat", ".rmvb", ".m4v", ".mp3", };

  /** 获取文件的存储格式，判断是否支持 */
  final boolean getFormat(File file) {
    String fileN = file.getName().toLowerCase();
    boolean format = false;
    int len = formattingType.length;
    for (int i = 0; i < len; i++) {
      if (fileN.endsWith(formattingType[i])) {
        format = true;
        break;
      }
    }
    return format;
  }

  private Future<?> future;
  ExecutorService pauseExecutors;
  ExecutorService uploadExecutors;

  /**
   * 开始执行上传
   */
  public void start() {
    if (!upingFlag) {
      upingFlag = true;
      isuploading = true;
      if (uploadExecutors == null)
        uploadExecutors = Executors.newCachedThreadPool();
      if (li == null)
        li = new ArrayList<Future<?>>();
      if (uploadExecutors != null) {

        future = uploadExecutors.submit(new Runnable() {

          @Override
          public void run() {
            file = new File(filePath);
            // Text after the last dot; with no dot, lastIndexOf gives -1, so the whole name is
            // used.
            suf = file.getName().substring(
                file.getName().lastIndexOf(".") + 1);
            if (file.exists() && file.canRead() && file.length() != 0) {
              if (getFormat(file)) {
                setURL(filePath);
                upload();
              } else {
                if (uploadListener != null)
                  uploadListener.fail(FVIDEO);
                upingFlag = false;
                isuploading = false;
              }
            } else {
              if (uploadListener != null)
                uploadListener.fail(FFILE);
              upingFlag = false;
              isuploading = false;
            }
          }
        });
        li.add(future);
      }
    }
  }

  /**
   * 停止上传操作，只有上传过程中可调用，
   */
  public void pause() {
    if (!canPause) {
      canPause = true;
      if (pauseExecutors == null) {
        pauseExecutors = Executors.newCachedThreadPool();
      }
      if (pauseExecutors != null) {
        pauseExecutors.submit(new Callable<String>() {
          @Override
          public String call() throws Exception {
          	// A negative count makes a reconnect loop in offset() return -2 at its next check.
          	connCount = -10000;
            // When a PATCH is in flight, reports pause(false), stops the entity loop and closes
            // the connection, then waits; otherwise it reports pause(true) at once.
            if (inEntity != null && httpClient != null) {
              if (uploadListener != null)
                uploadListener.pause(false);
              // Set before the shutdown, so the writeTo loop exits on the flag instead of only
              // through a write error.
              inEntity.setPauseFlag(true);
              httpClient.getConnectionManager().shutdown();
              try {
                inEntity.consumeContent();
              } catch (IOException e) {
              }
              if (li != null) {
                // Waiting here means that pause(true) fires only after the upload task has
                // returned.
                for (Future<?> future : li) {
                  if (!future.isDone()) {
                    try {
                      future.get();
                    } catch (InterruptedException e) {
                    } catch (ExecutionException e) {
                    }
                  }
                }
              }
              if (uploadListener != null)
                uploadListener.pause(true);
              upingFlag = false;
              isuploading = false;
              // An executor can be shut down from its own task; the running task still finishes.
              if (pauseExecutors != null) {
                pauseExecutors.shutdown();
                pauseExecutors = null;
              }
              if (uploadExecutors != null) {
                uploadExecutors.shutdown();
                uploadExecutors = null;
              }
              canPause = false;
            } else {
              // 连接网络时
              if (uploadListener != null) {
                uploadListener.pause(true);
              }
              upingFlag = false;
              isuploading = false;
              canPause = false;
            }
            return null;
          }
        });
      }
    }
  }

  public boolean isUploading() {
    return isuploading;
  }

  /**
   * Request body that skips to the resume offset and streams the remaining bytes, reporting
   * progress as it goes. It is not repeatable because the stream can be read only once.
   */
  class InEntity extends AbstractHttpEntity {
    private int OUTPUT_BUFFER_SIZE = 4098;//写缓冲区大小
    private final InputStream content;
    private final long filesize;       // 文件总大小;
    private final long length;         // 需要发送的文件大小;
    private long offset;               // 已经发送的文件大小  

    public InEntity(final InputStream instream, long file_size , long offset) throws IOException {
      super();
      // Moves the stream to the resume point; a 10000-byte file resumed at 4000 gets length 6000.
      if (offset>0) {
        instream.skip(offset);
      }
      this.content = Args.notNull(instream, "Source input stream");
      this.filesize = file_size;
      this.length = file_size - offset;
      this.offset = offset;
      setContentType("application/offset+octet-stream");
    }

    @Override
    public boolean isRepeatable() {
      return false;
    }

    @Override
    public long getContentLength() {
      return this.length;
    }
    
    @Override
    public Header getContentType() {
      return new BasicHeader("Content-Type", "application/offset+octet-stream");
    }
    
    @Override
    public InputStream getContent() throws IOException {
      return this.content;
    }

    /**
     * Under the instance lock, the first call after startFlag is cleared reports start(true),
     * unless a timeout has already been reported.
     */
    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
      synchronized (PolyvMTUploadVideo.this) {
        if (!startFlag) {
          startFlag = true;
          upingFlag = true;
          isuploading = true;
          reStartFlag = false;
          if (!outTimeCFlag) {
            if (uploadListener != null)
              uploadListener.start(true);
            waitConnFlag = false;
          }
        }
      }

      Args.notNull(outstream, "Output stream");
      final InputStream instream = this.content;
      try {
        final byte[] buffer = new byte[OUTPUT_BUFFER_SIZE];
        if (this.length < 0) {
          int l;
          while (!pauseFlag && (l = instream.read(buffer)) != -1) {
            outstream.write(buffer, 0, l);
            // Adds a full buffer rather than the bytes read, capped at filesize; for a 5000-byte
            // file, 4098 is reported, then 8196 is capped to 5000 and not reported.
            offset += OUTPUT_BUFFER_SIZE;//模拟上传进度
            offset = Math.min(offset, filesize);//进度始终小与文件大小
            // No update is sent at the full size; transfer() reports the final count after the
            // server responds.
            if (uploadListener != null && !pauseFlag && offset != filesize)
              uploadListener.upCount(offset, filesize);

          }
        } else {
          long remaining = this.length;
          while (!pauseFlag && remaining > 0) {
            // Caps each read so that no more than length bytes are sent; with 100 bytes remaining,
            // it reads 100.
            final int readLimit = (int) Math.min(OUTPUT_BUFFER_SIZE, remaining);
            final int l = instream.read(buffer, 0, readLimit);
            if (l == -1) {
              break;
            }
            outstream.write(buffer, 0, l);
            offset += OUTPUT_BUFFER_SIZE;//模拟上传进度
            offset = Math.min(offset, filesize);//进度始终小与文件大小
            remaining -= l;
            if (uploadListener != null && !pauseFlag && offset != filesize)
              uploadListener.upCount(offset, filesize);
          }
        }

      } finally {
        // Both branches close both streams, which ends the request body.
        if (pauseFlag) {
          if (outstream != null) {
            outstream.close();
          }
          if (instream != null) {
            instream.close();
          }
        } else {
          if (outstream != null) {
            outstream.close();
          }
          if (instream != null) {
            instream.close();
          }
        }
      }
    }

    @Override
    public boolean isStreaming() {
      // Reports the entity as not streaming once it has been paused.
      return !pauseFlag;
    }
    
    private boolean pauseFlag;
    
    public void setPauseFlag(boolean pauseFlag) {
      this.pauseFlag = pauseFlag;
    }

  }


}
