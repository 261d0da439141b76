package com.obtetro.gpmedialibrary;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * <p>功能描述</p>视频合成器
 */

public class MediaVideoGenerator {

    private static final String TAG = "save_video";

    //输出视频格式
    private static final String OUTPUT_MIME = "video/avc";

    //帧率<fps>
    private int frameRate = 32;
    //比特率[bps]
    private int bitrate = 2500000;
    //关键帧间隔
    private int keyFrameInterval = 1;

    //超时时间
    private static final int TIMEOUT_USEC = 20 * 1000;

    private MediaMuxer mediaMuxer;
    private MediaCodec mediaCodec;
    private long presentationTimeUs;

    private IMediaVideoListener mediaFrameListener;

    private int nbEncoded;

    private volatile boolean outputDone;

    private boolean isMuxerStarted;

    private boolean isCodecStarted;

    private long timeUs;
    private int finishStyle;

    /**
     *
     * @param mediaFrameListener 接口回调
     * @param finishStyle 完成模式（2 表示编码到指定帧数后自动结束并释放）
     * @param frameRate 帧率
     */

    public MediaVideoGenerator(IMediaVideoListener mediaFrameListener,int finishStyle,int frameRate) {
        this.mediaFrameListener = mediaFrameListener;
        this.nbEncoded = 0;
        // The frameRate argument sets the step between timestamps, numFrames and KEY_FRAME_RATE.
        // With integer division, 32 gives 31250 µs and 30 gives 33333. A rate of 0 throws
        // ArithmeticException.
        this.frameRate = frameRate;
        this.timeUs = 1000000 / frameRate;
        this.finishStyle = finishStyle;
    }

    /**
     *
     * @param timeUs 每帧之间间隔时长
     */

    public void setTimeUs(int timeUs){
        this.timeUs = timeUs;
    }

    /**
     * 生成视频
     * @param duration 视频时长（s）
     * @param width 视频宽度
     * @param height 视频高度
     * @param filePath 视频保存路径
     */

    public synchronized void generateVideo(float duration,int width,int height,String filePath){

        // Only negative values are rejected here; zero passes these checks.
        if(duration < 0){
            this.mediaFrameListener.onError("Invalid video duration,should greater than 0");
            return;
        }
        if(width < 0){
            this.mediaFrameListener.onError("Invalid video width,should greater than 0");
            return;
        }
        if(height < 0){
            this.mediaFrameListener.onError("Invalid video height,should greater than 0");
            return;
        }
        if(filePath == null || filePath.equals("")){
            this.mediaFrameListener.onError("Invalid video saved path,should not be null");
            return;
        }

        // This frame budget is used only by finishStyle 2. For example, 32 fps × 2.5 s gives 80
        // frames.
        final int numFrames = (int) (frameRate * duration);

        mediaMuxer = null;
        mediaCodec = null;

        isMuxerStarted = false;
        isCodecStarted = false;

        int muxerTrack = -1;
        Surface surface = null;

        try{
            final MediaFormat outputVideoMediaFormat = MediaFormat.createVideoFormat(
                    OUTPUT_MIME,
                    width,
                    height
            );

            this.mediaMuxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            this.mediaCodec = MediaCodec.createEncoderByType(OUTPUT_MIME);

            outputVideoMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE,this.bitrate);
            outputVideoMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE,this.frameRate);
            // The surface colour format means frames come from the input surface created below,
            // not from queued input buffers.
            outputVideoMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputVideoMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,this.keyFrameInterval);

            try{
                this.mediaCodec.configure(outputVideoMediaFormat,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
            }catch (Exception e){
                Log.e(TAG, "" + e.getMessage());
                throw e;
            }

            // The input surface must be created after configure and before start.
            surface = this.mediaCodec.createInputSurface();
            this.mediaCodec.start();
            isCodecStarted = true;

            ByteBuffer[] outputBuffer = this.mediaCodec.getOutputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // Each pass draws one frame, then waits up to 20 ms for at most one output buffer, so
            // written samples can lag behind drawn frames. The loop ends only when outputDone is
            // set: by reaching numFrames in style 2, or through finishVideo or setOutputDone.
            // Each call starts a new video, so the count and the timestamps start over.
            nbEncoded = 0;
            presentationTimeUs = 0;
            while (!outputDone){

                Canvas canvas = surface.lockCanvas(new Rect(0, 0, width, height));

                mediaFrameListener.onFrameGenerate(canvas);

                surface.unlockCanvasAndPost(canvas);
                int encoderStatus = mediaCodec.dequeueOutputBuffer(bufferInfo,TIMEOUT_USEC);

                if(encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER){
                    //没有可用的编码器输出缓冲
                    Log.d(TAG, "no output from encoder available");
                }else if(encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
                    //编码器输出缓冲区改变了，重新获取
                    outputBuffer = mediaCodec.getOutputBuffers();
                    Log.d(TAG, "encoder output buffers changed");
                }else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // A muxer track can only be added before start, so a second format change
                    // cannot be taken in.
                    if (isMuxerStarted) {
                        throwException("format changed twice");
                    }

                    final MediaFormat newFormat = mediaCodec.getOutputFormat();
                    muxerTrack = mediaMuxer.addTrack(newFormat);
                    mediaMuxer.start();

                    isMuxerStarted = true;
                }else if(encoderStatus >= 0){
                    ByteBuffer encoderOutputBuffer = outputBuffer[encoderStatus];
                    if (encoderOutputBuffer == null) {
                        throwException("encoderOutputBuffer " + encoderStatus + " was null");
                    }

                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        // Codec config data reaches the muxer through the format given to
                        // addTrack, so it is not written as a sample.
                        bufferInfo.size = 0;
                    }

                    if (bufferInfo.size != 0) {
                        if (!isMuxerStarted) {
                            throwException("media muxer hasn't started");
                        }

                        // The timestamp advances by timeUs before each write, so the first sample
                        // is at timeUs, not 0.
                        bufferInfo.presentationTimeUs = presentationTimeUs += timeUs;

                        if(muxerTrack != -1){
                            mediaMuxer.writeSampleData(muxerTrack,encoderOutputBuffer,bufferInfo);
                            this.nbEncoded ++ ;
                            if(this.finishStyle == 2){
                                // The count is compared right after each increment, so the loop
                                // stops on exactly the numFrames-th written sample, or on the first
                                // one when numFrames is 0.
                                if (this.nbEncoded >= numFrames) {
                                    Log.v("testing","nu " + numFrames);
                                    outputDone = true;
                                }
                            }
                        }else{
                            throwException("media video track not set yet");
                        }
                    }

                    // Every dequeued index must be returned, or the encoder runs out of output
                    // buffers.
                    mediaCodec.releaseOutputBuffer(encoderStatus, false);
                }else{
                    throwException("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                }
            }

            // Cleared once the loop has ended, so the next call encodes again, while a finishVideo
            // that comes before the first frame still ends this one.
            outputDone = false;
            surface.release();
            // Only style 2 releases and reports success here. Other styles leave the codec and
            // muxer running until finishVideo, which reports success once the file is done.
            if(this.finishStyle == 2){
                if(mediaCodec != null){
                    if(isCodecStarted){
                        mediaCodec.stop();
                    }
                    mediaCodec.release();
                }
                if(mediaMuxer != null){
                    if(isMuxerStarted){
                        mediaMuxer.stop();
                    }
                    mediaMuxer.release();
                }
                mediaFrameListener.onSuccess();
            }

        }catch (Exception e){
            Log.e(TAG, "Encoding exception: " + e.toString());
            Log.e(TAG, "" + nbEncoded);
            Log.e(TAG, "" + numFrames);
            Log.e(TAG, "" + presentationTimeUs);
            if(surface != null){
                surface.release();
            }
            if(mediaCodec != null){
                mediaCodec.release();
            }
            if(mediaMuxer != null){
                mediaMuxer.release();
            }

            mediaFrameListener.onError(e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * 结束合成视频
     */

    public void finishVideo(){
        // The flag ends a running loop. Style 2 then releases and reports in generateVideo; other
        // styles wait here until generateVideo has returned, then release and report success.
        this.outputDone = true;
        if(this.finishStyle == 2){
            return;
        }
        synchronized (this){
            // generateVideo holds this lock until it returns, so nothing below runs under its loop.
        }
        if(mediaCodec != null){
            if(isCodecStarted){
                mediaCodec.stop();
            }
            mediaCodec.release();
        }
        if(mediaMuxer != null){
            if(isMuxerStarted){
                mediaMuxer.stop();
            }
            mediaMuxer.release();
        }
        mediaFrameListener.onSuccess();
    }

    public int getNbEncoded(){
        return this.nbEncoded;
    }

    private static long computePresentationTime(int frameIndex,int frameRate) {
        return 1000000 * frameIndex / frameRate;
    }

    private static void throwException(String msg){
        throw new RuntimeException(msg);
    }

    public void setFrameRate(int rate){
        this.frameRate = rate;
    }
    public void setOutputDone(boolean outputDone){
        this.outputDone = outputDone;
    }
}
