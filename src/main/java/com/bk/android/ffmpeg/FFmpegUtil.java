/*
 * Builds ffmpeg command lines and runs them through a native entry point in the bundled transcoder
 * library. compressVideoBy264 assembles a space-separated command from codec, preset, quality and
 * size options. ffmpegcore(String) splits that command into an argv array, and ffmpegcoreNative
 * loads the native libraries before calling the native method. The static load flag is shared by
 * every call, so after one successful load the libraries are not loaded again in the process. Load
 * failures and empty commands return -1 instead of throwing.
 */
package com.bk.android.ffmpeg;

import android.text.TextUtils;

/**
 * 
 * FFmpeg android 工具类
 */
public class FFmpegUtil {
    
    /**
     * Set to true only after every library in init has loaded; it stays false after a failed load,
     * so the next call tries again.
     */
    private static boolean sIsInit = false;
    private static boolean init() {
        if (!sIsInit) {
        	try {
        		// Libraries load in dependency order, from the base utility library to the
        		// transcoder that holds the native method; a missing library raises
        		// UnsatisfiedLinkError, an Error that is caught below.
        		System.loadLibrary("avutil-54");
                System.loadLibrary("swresample-1");
                System.loadLibrary("avcodec-56");
                System.loadLibrary("avformat-56");
                System.loadLibrary("swscale-3");
                System.loadLibrary("postproc-53");
                System.loadLibrary("avfilter-5");
                System.loadLibrary("avdevice-56");
                System.loadLibrary("sfftranscoder");
                sIsInit = true;
        	} catch (Exception e) {
        		e.printStackTrace();
        		sIsInit = false;
        	} catch (Error e) {
        		e.printStackTrace();
        		sIsInit = false;
        	}
        }
        return sIsInit;
    }
    
    /**
     * Takes an argument count and an argument array in the same form as a C main function; the
     * count is passed separately from the array.
     */
    private native static int ffmpegcore(int opt_argc, String[] opt_argv);

    /**
     * 底层ffmpeg调用
     * 
     * @param command 命令
     * @return  0 正常
     */
    public static int ffmpegcore(String command) {
        if (!TextUtils.isEmpty(command)) {
            // Splits on every single space, so a path containing a space becomes two arguments,
            // and two adjacent spaces produce an empty argument. For example, "ffmpeg -y -i a.mp4
            // b.mp4" gives 5 arguments, with "ffmpeg" as argv[0].
            final String[] argv = command.split(" ");
            if (argv != null && argv.length > 0) {
                return ffmpegcoreNative(argv.length, argv);
            }
        }
        // -1 is returned for a null or empty command and, through ffmpegcoreNative, when the
        // libraries fail to load; any other value comes from the native call.
        return -1;
    }
    
    public static int ffmpegcoreNative(int opt_argc, String[] opt_argv) {
        final boolean isInit = init();
        if (isInit) {
            // Calls the private native overload, not this method again, because the (int,
            // String[]) parameter types pick the native declaration.
            return ffmpegcore(opt_argc, opt_argv);
        } else {
            return -1;
        }
    }
    
    /**
     * H264编码
     */
    public final static String CODEC_V_H264= "h264";
    /**
     * MPEG4标准
     */
    public final static String CODEC_V_MPEG4= "mpeg4";
    public final static String CODEC_V_A_COPY = "copy";
    /**
     * H264开源库
     */
    public final static String CODEC_V_LIBX264= "libx264";
    
    /**
     * X264编码最快
     */
    public final static String PRESET_264_LEVEL_0= "ultrafast";
    /**
     * X264编码次快
     */
    public final static String PRESET_264_LEVEL_1= "superfast";
    /**
     * X264编码更快
     */
    public final static String PRESET_264_LEVEL_2= "veryfast";
    /**
     * X264编码快
     */
    public final static String PRESET_264_LEVEL_3= "faster";
    /**
     * X264编码较快
     */
    public final static String PRESET_264_LEVEL_4= "fast";
    /**
     * X264编码普通
     */
    public final static String PRESET_264_LEVEL_5= "medium";
    /**
     * X264编码较慢
     */
    public final static String PRESET_264_LEVEL_6= "slow";
    /**
     * X264编码慢
     */
    public final static String PRESET_264_LEVEL_7= "slower";
    /**
     * X264编码更慢
     */
    public final static String PRESET_264_LEVEL_8= "veryslow";
    
    /**
     * 使用H264编码 压缩视屏
     * @param input 输入路径
     * @param output 输出路径
     * @param width 设置转码后视频的宽
     * @param height 设置转码后视频的高
     * @return  0 正常
     */
	public static int compressVideoByH264(String input,String output, int width, int height){
		// Copies the audio stream unchanged, encodes video as h264 at the superfast preset, and
		// passes -1 so that no -crf option is added.
		return compressVideoBy264(input, output,CODEC_V_A_COPY,CODEC_V_H264,PRESET_264_LEVEL_1,width,height,-1);
	}
	/**
     * 使用H264开源库 压缩视屏
     * @param input 输入路径
     * @param output 输出路径
     * @param width 设置转码后视频的宽
     * @param height 设置转码后视频的高
     * @return  0 正常
     */
	 public static int compressVideoByLIBX264(String input,String output, int width, int height){
		return compressVideoBy264(input, output,CODEC_V_A_COPY,CODEC_V_LIBX264,PRESET_264_LEVEL_1,width,height,-1);
	}
	/**
     * 使用X264系列编码 压缩
     * @param input 输入路径
     * @param output 输出路径
     * @param audioCodec 音频编码格式 (null 为默认) 
     * @param videoCodec 视屏编码格式
     * @param preset 预设值参数 ({@link #PRESET_264_LEVEL_0},{@link #PRESET_264_LEVEL_1}....)
     * @param width 设置转码后视频的宽
     * @param height 设置转码后视频的高
     * @param crf 视屏大小 0~51(含)，数值越小，图像质量越好 ,小于0为默认参数
     * @return  0 正常
     */
    public static int compressVideoBy264(String input,String output, String audioCodec,String videoCodec , String preset, int width, int height,int crf){
        // Options go in this order: -y to overwrite the output, -i input, then optional -acodec,
        // -vcodec, -preset, -crf and -s, with the output path last.
        final StringBuffer result = new StringBuffer();
        result.append("ffmpeg -y");
        result.append(" ");
        result.append("-i "+input);
        if(!TextUtils.isEmpty(audioCodec)){
        	result.append(" ");
        	result.append("-acodec "+audioCodec);
        }
        if(!TextUtils.isEmpty(videoCodec)){
        	result.append(" ");
        	result.append("-vcodec "+videoCodec);
        }
        if(!TextUtils.isEmpty(preset)){
        	result.append(" ");
        	result.append("-preset "+preset);
        }
        // crf is added only when it is between 0 and 51; crf 23 adds "-crf 23", while -1 or 52
        // adds nothing and leaves the encoder default.
        if(crf>=0&&crf<52){
        	result.append(" ");
        	result.append("-crf "+crf);
        }
        // Size is added only when both sides are positive; width 640 and height 360 produce "-s
        // 640*360".
        if(width>0&&height>0){
        	result.append(" ");
        	result.append("-s "+width+"*"+height);
        }
        result.append(" ");
        result.append(output);
        return ffmpegcore(result.toString());
    }
}
