/*
 * Wraps failures in a checked exception that carries a type code (1 to 7) and, for HTTP status
 * failures, a status code, built only through static factories that sort a cause by its class. The
 * same class also acts as the process-wide uncaught-exception handler, obtained from
 * getAppExceptionHandler. On a crash it builds a text report from the app version, package info,
 * every Build field and the stack trace. It logs the report, offers it by mail from the top
 * activity, appends it to crash.log, and then kills the process. saveErrorLog is the shared log
 * writer: the constructors call it in dev debug builds, and the crash path calls it with the full
 * report.
 */
package cn.zenvovio.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import cn.zenvovio.config.Config;
import cn.zenvovio.config.Constants;
import cn.zenvovio.debug.Debug;
import cn.zenvovio.manager.AppActivityManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 应用程序异常类：全局处理指定异常，并提供抛出方法
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {
	
	/** 系统默认的UncaughtException处理类 */ 
    private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	private static final long serialVersionUID = 6243307165131877535L;

	// 定义异常类型
	public static final byte TYPE_NETWORK = 0x01; // 网络异常类型

	public static final byte TYPE_SOCKET = 0x02; // socket异常类型

	public static final byte TYPE_HTTP_CODE = 0x03; // http状态码异常类型

	public static final byte TYPE_HTTP_ERROR = 0x04; // http异常类型

	public static final byte TYPE_XML = 0x05; // XML解析异常类型

	public static final byte TYPE_IO = 0x06; // IO异常类型

	public static final byte TYPE_RUN = 0x07; // 运行时异常类型

	/**
	 * HTTP status passed to http(int); every other factory leaves it 0.
	 */
	private int code;

	private byte type;

	
	private AppException() {
		// Captures whatever default handler is in place when this instance is made. If the
		// instance is then installed as the default, the captured handler is the earlier one that
		// uncaughtException falls back to.
		mDefaultHandler=Thread.getDefaultUncaughtExceptionHandler();
	}
	
	/**
	 * code matters only for TYPE_HTTP_CODE; every other factory passes 0. In debug builds each
	 * construction with an exception appends it to the crash log, so building one does file I/O.
	 */
	private AppException(byte type, int code, Exception e) {
		super(e);
		this.type = type;
		this.code = code;
		if (Config.isDevDebug && e != null) {
			saveErrorLog(e);// 保存错误日志
		}
	}

	public int getCode() {
		return this.code;
	}

	public int getType() {
		return this.type;
	}

	public void makeToast(Context ctx) {
		switch (this.getType()) {
		case TYPE_HTTP_CODE:
			break;
		case TYPE_SOCKET:
			break;
		case TYPE_NETWORK:
			break;
		case TYPE_HTTP_ERROR:
			break;
		case TYPE_XML:
			break;
		case TYPE_IO:
			break;
		case TYPE_RUN:
			break;
		}
	}

	/**
	 * 保存异常日志
	 * 
	 * @param excp
	 */
	public void saveErrorLog(Exception excp) {
		// A cause whose localized message is null is written as the line "null" under the header.
		saveErrorLog(excp.getLocalizedMessage());
	}
	
	/**
	 * 保存异常日志
	 * 
	 * @param msg
	 */
	public void saveErrorLog(String msg) {
		String savePath = "";
		String logFilePath = "";
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			// 判断是否挂载了SD卡
			String storageState = Environment.getExternalStorageState();
			// Only mounted external storage is written to; in any other state savePath stays empty
			// and the method returns without writing.
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				String storageDirectory = AppStorage.getLogDir();
				File file = new File(storageDirectory);
				if (!file.exists()) {
					file.mkdirs();
				}
				savePath = storageDirectory;
				// The file name is appended directly to the directory string, so the log lands
				// inside that directory only if the string ends with a separator.
				logFilePath = savePath + "crash.log";
			}
			// 没有挂载SD卡，无法写文件
			if (savePath == "") {
				return;
			}

			File logFile = new File(logFilePath);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			// Opened in append mode, so every call adds an entry after the earlier ones instead of
			// replacing the file.
			fw = new FileWriter(logFile, true);
			pw = new PrintWriter(fw);
			pw.println("--------------------"
					+ (DateFormat.format("yyyy-MM-dd hh:mm:ss",
							new Date()))
					+ "---------------------");
			pw.println(msg);
		} catch (Exception e) {
			// Any failure while creating or writing the file is logged and swallowed, so callers,
			// including the constructor and the crash path, never see it.
			Log.e("AppException", "[Exception]" +  e.getLocalizedMessage());
		} finally {
			if (pw != null) {
				pw.close();
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 网络异常
	 */
	public static AppException http(int code) {
		// No cause is passed, so even in debug builds no log entry is written for a status-code
		// exception.
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	/**
	 * 网络异常
	 */
	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	/**
	 * socket异常
	 */
	public static AppException socket(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}

	/**
	 * IO异常
	 */
	public static AppException io(Exception e) {
		// Network failures are split out before the general IOException check. Example: a
		// SocketException is an IOException, so io() gives TYPE_IO, whereas network() gives the
		// same exception TYPE_SOCKET.
		if (e instanceof UnknownHostException
				|| e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		} else if (e instanceof IOException) {
			return new AppException(TYPE_IO, 0, e);
		}
		return run(e);
	}

	/**
	 * XML解析异常
	 */
	public static AppException xml(Exception e) {
		return new AppException(TYPE_XML, 0, e);
	}

	/**
	 * 网络异常
	 */
	public static AppException network(Exception e) {
		// ConnectException is itself a SocketException, so this test must come before the
		// SocketException branch; with the order reversed, a refused connection would be typed
		// TYPE_SOCKET.
		if (e instanceof UnknownHostException
				|| e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		} else if (e instanceof HttpException) {
			return AppException.http(e);
		} else if (e instanceof SocketException) {
			return AppException.socket(e);
		}
		// Any other cause, a JSONException for example, is typed TYPE_HTTP_ERROR.
		return AppException.http(e);
	}

	/**
	 * 运行时异常
	 */
	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}
	
	
	/**
	 * Built through the no-cause constructor, so type and code stay 0 and nothing is logged; the
	 * instance is meant for use as a handler.
	 */
	public static AppException getAppExceptionHandler() {
		return new AppException();
	}
	
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Debug.log(Constants.ZENVOVIO_DEBUG, "!!!!!!!!!!!!!!!!!!!!!!未捕获异常发生, App异常捕获!!!!!!!!!!!!!!!!!!!!!!!");
		Debug.log(Constants.ZENVOVIO_DEBUG, "!!!!!!!!!!!!!!!!!!!!!!"+ex.getMessage()+"!!!!!!!!!!!!!!!!!!!!!!!");
		// Delegates to the captured handler only when no report was made, that is, when ex was
		// null or no activity was on top.
		if (!handleException(ex)&&mDefaultHandler!=null)
			mDefaultHandler.uncaughtException(thread, ex);
		else{
			if(Config.isDevDebug){
			    
			}
		}
		// Whichever branch ran, the thread waits 3000 ms and then kills its own process and exits,
		// so the app never carries on past an uncaught exception; an interrupt only shortens the
		// wait.
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
	

    /**
     * Returns true only when a top activity exists, because the mail intent is started from an
     * activity and getCrashReport casts its context to Activity.
     */
    private boolean handleException(Throwable ex) {
        boolean ret = false;
        if (null == ex)
            return ret;

        Activity act=AppActivityManager.getInstance().getTopActivity();
        if(act!=null){
	        String crashReport=getCrashReport(act,ex);
	        Debug.log(Constants.ZENVOVIO_DEBUG, crashReport);
	        ret=true;
        	// The mail is offered before the report is written to crash.log; a missing mail app is
        	// caught inside sendCrashReport, so the log write still happens.
        	sendCrashReport(act, crashReport);
        	saveErrorLog(crashReport);
        }
        return ret;
    }

	/**
	 * 通过反馈邮件发送崩溃报告 (与 AtySetting 的反馈邮件相同的地址和方式)
	 */
	private static void sendCrashReport(Activity act, String crashReport) {
		// ACTION_SENDTO with a mailto URI resolves only to mail apps; the report travels as the
		// message body.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:feedback@app.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "示例应用反馈&建议");
		intent.putExtra(Intent.EXTRA_TEXT, crashReport);
		try {
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("AppException", "no mail app for the crash report", e);
		}
	}
	
    private String getCrashReport(Context ctx,Throwable ex){
        StringBuffer exceptionStr = new StringBuffer();
        exceptionStr.append("Version: " + App.strVersionName+"("+App.iVersionCode+")"+"\n");
        exceptionStr.append("Android: " + android.os.Build.VERSION.RELEASE + "("
                + android.os.Build.MODEL + ")" + "\n");
        exceptionStr.append("System package Info:" + collectDeviceInfo(ctx) + "\n");
        exceptionStr.append("System os Info:" + getMobileInfo() + "\n");
        exceptionStr.append("Exception: " + ex.getMessage() + "\n");
        // ctx is cast to Activity here, so callers must pass an activity, as handleException does
        // with the top activity.
        exceptionStr.append("Exception stack：" + getTraceInfo((Activity) ctx, ex) + "\n");

        return exceptionStr.toString();

    }

    /**
     * Returns "[active Package]" followed by a JSON object holding the version name and code as
     * strings. Example: versionName 1.2 and versionCode 12 give [active Package] plus versionName
     * "1.2" and versionCode "12". If the lookup fails, the suffix is an empty {}.
     */
    public String collectDeviceInfo(Context ctx) {
        StringBuilder sb = new StringBuilder();
        JSONObject items = new JSONObject();
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // versionName
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                // versionCode
                String versionCode = pi.versionCode + "";
                items.put("versionName", versionName);
                items.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppException", "an error occured when collect package info", e);
        } catch (JSONException ee) {
            Log.e("AppException", "jsonException", ee);
        }
        sb.append("[active Package]");
        sb.append(items.toString());
        return sb.toString();
    }

    public static StringBuffer getTraceInfo(Activity act, Throwable ex) {
        StringBuffer sb = new StringBuffer();
        // Only one level is unwrapped. When ex has a cause, the listed frames and the repeated
        // exception text are the cause's, and ex's own frames are dropped.
        Throwable cause = ex.getCause();
        if (cause != null) {
            ex = cause;
        }
        StackTraceElement[] stackArray = ex.getStackTrace();
        // One line per frame, each ending with the same exception text; a trace of 2 frames gives
        // 2 lines.
        for (int i = 0; i < stackArray.length; i++) {
            StackTraceElement stackE = stackArray[i];
            sb.append("class: " + stackE.getClassName() + "; method: "
                    + stackE.getMethodName() + "; line: "
                    + stackE.getLineNumber() + ";  Exception: "
                    + ex.toString() + "\n");
        }

        return sb;
    }
    public String getMobileInfo() {
        JSONObject items = new JSONObject();
        // Reads every field Build declares through reflection, reading static fields with
        // get(null).
        Field[] fields = Build.class.getDeclaredFields();

        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // A field whose value is null or cannot be read throws here; the catch logs it and
                // moves on, so that field is simply absent from the JSON.
                items.put(field.getName(), field.get(null).toString());
                Log.d("AppException", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e("AppException", "an error occured when collect crash info", e);
            }
        }
        return items.toString();
    }
}
