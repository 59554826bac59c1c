/*
 * Checks a server for a newer build of the app; if one exists, it asks the user in a custom
 * dialog, downloads the APK to external storage with a progress bar, and hands the file to the
 * system installer. Two background tasks, the version lookup and the file download, report through
 * one TaskListener, which turns their results into Status values. Every Status is posted to a
 * Handler whose switch runs the next step on the thread that built this object. The status, size,
 * fileSize, fileName and interrupt fields are shared between the worker threads and that Handler.
 * Callers pass an Activity context and call upgrade().
 */
package com.zendeto.estock.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.enity.Response;
import com.zendeto.estock.http.FileResponse;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskAdapter;
import com.zendeto.estock.task.TaskListener;
import com.zendeto.estock.task.TaskManager;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for both dialog buttons; onClick sends btnOk to ok() and every
 * other view to cancel().
 */
public class Update implements View.OnClickListener {
	
	private static final String TAG = "CheckVersion";
	private static final int DOWNLOAD_NEW_APK = 111111;
	
	private Context mContext;
	private AlertDialog dialog;
	private TextView title;
	private TextView tip;
	private ProgressBar progress;
	private Button btnOk;
	private Button btnCancel;
	private ProgressDialog pBar;
 
	private LinearLayout progressLly;
	private TextView roate;
 
	/**
	 * Filled by the lookup task from the server's JSON, while oldVerion is rebuilt from
	 * PackageManager each time needUpdate runs.
	 */
	private Version newVersion;
	private Version oldVerion;
	/**
	 * Both tasks are registered here so cancel() can stop whichever is running with one cancelAll
	 * call.
	 */
	private TaskManager mTaskManager = new TaskManager();
	
	/**
	 * Written on worker threads and read by the Handler and by cancel(), so it reflects the latest
	 * step reported from either side.
	 */
	private Status status = Status.IDLE;
	private GenericTask updateTask = null;
	private GenericTask downFileTask = null;
	
	/**
	 * The download replaces this with the name from the response, and update() rebuilds the
	 * installer path from it, so both must see the same value.
	 */
	private String fileName = "zendeto.apk";
	
	/**
	 * fileSize is the total byte count from the response; size accumulates bytes written so far
	 * and is read by downLoading to draw progress.
	 */
	private long fileSize = 0;
	private long size = 0;
	/**
	 * Set by cancel() during a download and polled once per chunk by the download loop.
	 */
	private boolean interrupt = false;

	/**
	 * The Handler acts only on the end, error, NONEEDUPDATE, DOWNFILE and DOWNFILEING states;
	 * DOWNINFO, DOWNINFOING and IDLE fall through to its default branch and do nothing.
	 */
	enum Status {
		IDLE, 
		DOWNINFO, 
		DOWNINFOING, 
		DOWNINFOEND, 
		DOWNINFOERROR, 
		NONEEDUPDATE, 
		DOWNFILE,
		DOWNFILEING,
		DOWNFILEND,
		DOWNFILEERROR
	}

	private TaskListener taskListener = new TaskAdapter() {
		
		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Any task other than updateTask is treated as the download, so a third task added to
			// mTaskManager would be reported as a download result.
			if (task == updateTask) {
				if (result == TaskResult.OK) {
					status = Status.DOWNINFOEND;
				} else {
					status = Status.DOWNINFOERROR;
				}
			} else {
				if (result == TaskResult.OK) {
					status = Status.DOWNFILEND;
				}else{
					status = Status.DOWNFILEERROR;
				}
			}
			sendHandleMessage(status);
		}
	};
	
	public Update(Context context) {
		mContext = context;
	}
	
	/**
	 * Called from the worker threads as well as the Handler itself; only the Status travels in the
	 * message, and progress values are read from the fields when it is handled.
	 */
	private void sendHandleMessage(Status status) {
		Message mesg = handler.obtainMessage();
		mesg.obj = status;
		handler.sendMessage(mesg);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the dialog and
	 * toast work in this switch runs there.
	 */
	private Handler handler = new Handler() {
         
        @Override
        public void handleMessage(Message mesg) {
         
            Status status = (Status)mesg.obj;
         
            switch (status) {
            case NONEEDUPDATE:
            	noNeedUpdate();
                break;
            case DOWNINFOEND:
            	// Instead of acting directly, this re-posts DOWNFILE or NONEEDUPDATE, so the
            	// decision takes one more trip through the queue.
            	if(needUpdate()){
            		status = Status.DOWNFILE;
            	} else {
            		status = Status.NONEEDUPDATE;
            	}
            	sendHandleMessage(status);
                break;
            case DOWNINFOERROR:
            	showErrorMsg("更新版本错误");
            	break;
            case DOWNFILE:
            	showsDownLoadDialog();
            	break;
            case DOWNFILEING:
            	downLoading();
            	break;
            case DOWNFILEND:
            	// The installer is started before cancel(), which then dismisses the dialog,
            	// cancels tasks and finishes the Activity.
            	update(); 
        		cancel();
            	break;
            case DOWNFILEERROR:
            	downLoadError();
            	break;
             
            default:
                break;
            }
        }
    };

	public void upgrade() {
		// A new lookup is started only when GenericTask.canRun allows it for the current
		// updateTask.
		if (GenericTask.canRun(updateTask)) {
			updateTask = new GenericTask() {
				
				@Override
				protected void onPreExecute() {
					status = Update.Status.DOWNINFO;
					sendHandleMessage(status);
					super.onPreExecute();
				}
				
				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					TaskResult ret = TaskResult.OK;
					status = Update.Status.DOWNINFOING;
					sendHandleMessage(status);
					try {
						String  model = mContext.getResources().getString(R.string.model);
						// The model string from resources and a fixed id are sent as the update
						// API's arguments; the returned JSON is parsed straight into a Version.
						newVersion = new Version(EStockApplication.getApi().getApi("update", false, new String[]{model, "1000036958"}));
						// A reply missing any of the version code, version name or file address
						// counts as FAILED, which ends in the DOWNINFOERROR toast.
						if (newVersion == null || newVersion.isNull()) {
							ret = TaskResult.FAILED;
						}
					} catch (HttpException e) {
						e.printStackTrace();
						ret = TaskResult.FAILED;
					}
					return ret;
				}
			};
			mTaskManager.addTask(updateTask);
			updateTask.setListener(taskListener);
			updateTask.execute((TaskParams[])null);
		}
	}
	
	/**
	 * If the package lookup throws, the Version keeps null fields.
	 */
	private void initOldVersion() {
		oldVerion = new Version();
		int oldVersionCode;
		String oldVersionName;
		try {
			String packAppname = mContext.getPackageName();
			oldVersionCode = mContext.getPackageManager().getPackageInfo(packAppname, 0).versionCode;
			oldVersionName = mContext.getPackageManager().getPackageInfo(packAppname, 0).versionName;
			// The installed versionCode number goes into the name slot and the installed
			// versionName string into the code slot; toComper compares the code slot with the
			// server's versionCode.
			oldVerion.setVersionName(oldVersionCode + "");
			oldVerion.setVersionCode(oldVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void showsDownLoadDialog(){
		// The dialog is built once and reused, so a retry after an error shows the same views.
		if(dialog == null) {
			initDialog();
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	private void close(){
		// mContext must be an Activity here; any other Context fails the cast.
		Activity act = (Activity) mContext;
		act.finish();
	}
	
	private void downFile() {
		if (GenericTask.canRun(downFileTask)) {
			downFileTask = new GenericTask() {
				
				@Override
				protected TaskResult _doInBackground(TaskParams... params) {
					TaskResult ret = TaskResult.OK;
					InputStream is = null;
					FileOutputStream fos = null;
					try{
						// Status is set before the request, but the first DOWNFILEING message is
						// sent only after fileName and fileSize are known, so the Handler can size
						// the progress bar from them.
						status = Update.Status.DOWNFILEING;
						FileResponse res = EStockApplication.getApi().getAPKFile(newVersion.getFileAddress());
						is = res.asStream();
						fileName = res.getFileName();
						fileSize = res.getFileSize();
						sendHandleMessage(status);					
						
						File file = new File(Environment.getExternalStorageDirectory(), fileName);
						// The name comes from the server, so a name that resolves outside external
						// storage, for example one containing "../", is refused and the stream
						// closed.
						if (!isInsideFolder(Environment.getExternalStorageDirectory(), file)) {
							is.close();
							ret = TaskResult.FAILED;
							return ret;
						}
						fos = new FileOutputStream(file);					
						byte[] buff = new byte[2048];
						int count = -1;
						while((count = is.read(buff, 0, buff.length)) != -1){
							// Checked before each chunk is written; on cancel the partial file is
							// deleted and FAILED leads to DOWNFILEERROR.
							if(interrupt) {
								//删除文件
								if(file != null && file.exists()){
									file.delete();
								}
								ret = TaskResult.FAILED;
								return ret;
							}
							fos.write(buff, 0, count);
							size = size + count;
							// One message per chunk of up to 2048 bytes, each handled by
							// downLoading with the size it finds at that moment.
							sendHandleMessage(status);
						}
						fos.flush();
						fos.close();
						is.close();
					} catch (HttpException e) {
						e.printStackTrace();
						ret = TaskResult.FAILED;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						ret = TaskResult.FAILED;
					} catch (IOException e) {
						e.printStackTrace();
						ret = TaskResult.FAILED;
					} finally {
						// Closes the streams also when the download is cancelled or fails.
						try {
							if (fos != null) fos.close();
							if (is != null) is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return ret;
				}
			};
			mTaskManager.addTask(downFileTask);
			downFileTask.setListener(taskListener);
			downFileTask.execute((TaskParams[])null);
		}
	}
	
	/**
	 * Canonical paths resolve "..", and the separator is appended so a sibling like
	 * /storage/emulated/00 does not pass as inside /storage/emulated/0.
	 */
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}
	
	/**
	 * Builds the dialog content in code: title, divider, a progress row hidden until download
	 * starts, the message, and an OK and a Cancel button split evenly.
	 */
	private View initDialogView(String msg) {
		LinearLayout root = new LinearLayout(mContext);
		LinearLayout.LayoutParams paramsroot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 400);
		root.setLayoutParams(paramsroot);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		root.setGravity(Gravity.CENTER);
		
		title = new TextView(mContext);
		LinearLayout.LayoutParams paramstitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramstitle.gravity = Gravity.CENTER_VERTICAL;
		paramstitle.bottomMargin = 2;
		paramstitle.topMargin = 10;
		title.setTextSize(20);
		title.setTextColor(Color.rgb(0x66, 0x99, 0xff));
		title.setLayoutParams(paramstitle);
		title.setText("版本更新");
		title.setGravity(Gravity.CENTER);
		
		View line = new View(mContext);
		LinearLayout.LayoutParams paramsline = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
		paramsline.bottomMargin = 20;
		paramsline.topMargin = 2;
		line.setLayoutParams(paramsline);
		line.setBackgroundColor(Color.rgb(0x66, 0x99, 0xff));
		
		progressLly = new LinearLayout(mContext);
		progressLly.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams paramsprogressLly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsprogressLly.bottomMargin = 20;
		paramsprogressLly.topMargin = 10;
		paramsprogressLly.leftMargin = 10;
		paramsprogressLly.rightMargin = 10;
		progressLly.setLayoutParams(paramsprogressLly);
		progressLly.setVisibility(View.GONE);
		
		progress = new ProgressBar(mContext);
		// Clears a ProgressBar field by reflection before setIndeterminate(false), so the bar can
		// show determinate progress; setFieldValue throws IllegalArgumentException if no field has
		// that name.
		setFieldValue(progress, "mOnlyIndeterminate", new Boolean(false));
		progress.setIndeterminate(false);
		progress.setProgressDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_horizontal));
		progress.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
		progress.setMinimumHeight(5);
		// Width 0 with weight 1 lets the bar take the row width left after the percentage text.
		LinearLayout.LayoutParams paramsprogress = new LinearLayout.LayoutParams(0, 18);
		paramsprogress.weight = 1;
		progress.setLayoutParams(paramsprogress);
		
		roate = new TextView(mContext);
		roate.setGravity(Gravity.LEFT);
		// Starts with the message text and is overwritten with a percentage by downLoading.
		roate.setText(msg);
		LinearLayout.LayoutParams paramsroate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsroate.leftMargin = 10;
		roate.setLayoutParams(paramsroate);
		
		progressLly.addView(progress);
		progressLly.addView(roate);
		
		tip = new TextView(mContext);
		tip.setGravity(Gravity.CENTER);
		tip.setText(msg); 
		LinearLayout.LayoutParams paramstip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramstip.bottomMargin = 20;
		paramstip.topMargin = 10;
		paramstip.leftMargin = 10;
		paramstip.rightMargin = 10;
		tip.setLayoutParams(paramstip);
		
		LinearLayout buttonLly = new LinearLayout(mContext);
		buttonLly.setOrientation(LinearLayout.HORIZONTAL);
		
		btnOk = new Button(mContext);	
		btnOk.setGravity(Gravity.CENTER);
		btnOk.setTextColor(Color.WHITE);
		btnOk.setText("确定");
		btnOk.setBackgroundDrawable(null);
		LinearLayout.LayoutParams paramsOk = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsOk.weight = 1;
		btnOk.setLayoutParams(paramsOk);
		btnOk.setOnClickListener(this);
		
		View lineButton = new View(mContext);
		LinearLayout.LayoutParams paramslineButton = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT);
		paramslineButton.bottomMargin = 12;
		paramslineButton.topMargin = 12;
		lineButton.setLayoutParams(paramslineButton);
		lineButton.setBackgroundColor(Color.GRAY);
		
		btnCancel = new Button(mContext);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setText("取消");
		btnCancel.setTextColor(Color.WHITE);
		btnCancel.setBackgroundDrawable(null);
		LinearLayout.LayoutParams paramsCancel = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsCancel.weight = 1;
		btnCancel.setLayoutParams(paramsCancel);
		btnCancel.setOnClickListener(this);
		
		buttonLly.addView(btnOk);
		buttonLly.addView(lineButton);
		buttonLly.addView(btnCancel);
		
		root.addView(title);
		root.addView(line);
		root.addView(progressLly);
		root.addView(tip);
		root.addView(buttonLly);
		
		return root;
	}
	
	/**
	 * Needs needUpdate to have run first, since it reads oldVerion as well as newVersion.
	 */
	private void initDialog() {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(oldVerion.getVersionCode());
		sb.append(", 发现新版本:");
		String newVerCode = newVersion.getVersionCode();
		sb.append(newVerCode);
		sb.append(", 是否更新?");
		String msg = sb.toString();
		// The message is handed to Dialog as its title argument and reaches initDialogView only
		// when the dialog is first shown.
		dialog = new Dialog(mContext, R.style.dialog, msg);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Rebuilds oldVerion from the installed package on every call and returns true only if
	 * toComper finds the server version newer.
	 */
	private boolean needUpdate(){
		initOldVersion();
		if(oldVerion != null && newVersion != null &&
				newVersion.toComper(oldVerion)){
			return true;
		}
		return false;
	}
	
	private void downLoading(){
		// The setup branch runs only while size is still 0, that is, before any chunk has been
		// counted.
		if(size == 0){
			tip.setText("正在下载安装包，请稍后");
			progressLly.setVisibility(View.VISIBLE);
			// Both limits are in KiB: for a 5,242,880-byte file max is 5120, and after 2,621,440
			// bytes progress is 2560, which gives 50%.
			progress.setMax((int)(fileSize/1024));
		}
		progress.setProgress((int)(size/1024));
		
		int pro = progress.getProgress();
		int max = progress.getMax();
		// If max is 0 (a file under 1024 bytes), 0/0.0 is NaN and the int cast yields 0%.
		int roateInt = (int)((pro/(double)max)*100);
		roate.setText(roateInt+"%");
	}
	
	/**
	 * Relabels OK; pressing it again runs ok() and thus downFile() for another attempt.
	 */
	private void downLoadError(){
		tip.setText("下载失败，请检查网络!");
		btnOk.setText("重新下载");
	}
	
	private void showErrorMsg(String errorMsg) {
		if(!StringUtil.isNull(errorMsg)){
			Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Uses oldVerion from the needUpdate call that led here.
	 */
	private void noNeedUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(oldVerion.getVersionCode());
		sb.append("\n已是最新版,无需更新!");
		Toast.makeText(mContext, sb, Toast.LENGTH_LONG).show();
	}
	
	private void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW); 
	    // Builds the same external-storage path that downFile wrote to.
	    intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),fileName)), "application/vnd.android.package-archive"); 
	    mContext.startActivity(intent);
	}
	
	private void ok(){
		downFile();
	}
	
	/**
	 * Shared by the Cancel button and the end of a successful download; in both cases the hosting
	 * Activity is finished.
	 */
	private void cancel(){
		// interrupt is raised only during the download, where the loop checks it before each chunk
		// and deletes the partial file.
		if(status == Status.DOWNFILEING){
			interrupt = true;
		}
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		
		if (mTaskManager != null) {
			mTaskManager.cancelAll();
		}
		close();
	}
	
	/**
	 * Holds the server's version record; optString gives an empty string for a missing key, which
	 * isNull then flags.
	 */
	class Version extends Response {
		private String versionCode;
		private String versionName;
		private String fileAddress;

		public Version() {
		}
		
		public Version(JSONObject jsonObject) {
			super(jsonObject);
			versionCode = jsonObject.optString("versionCode");
			versionName = jsonObject.optString("versionName");
			fileAddress = jsonObject.optString("fileAddress");
		}
		
		public boolean isNull() {
			return StringUtil.isNull(versionName) || 
					StringUtil.isNull(versionCode) ||
					StringUtil.isNull(fileAddress);
		}

		/**
		 * Compares dot-separated numeric parts from left to right, padding the shorter one with
		 * zeros: old "2.3" and new "2.3.0" compare equal and return false, old "2.3" and new "2.4"
		 * return true at the second part. Any non-numeric part leaves the result false.
		 */
		public boolean toComper(Version oldVersion){
			boolean ret = false;
			try{
				// Compared part by part, so 1.10 is newer than 1.9 and 1.9.1.
				String[] oldParts = oldVersion.getVersionCode().split("\\.");
				String[] newParts = getVersionCode().split("\\.");
				for (int i = 0; i < Math.max(oldParts.length, newParts.length); i++) {
					int oldVer = i < oldParts.length ? Integer.parseInt(oldParts[i]) : 0;
					int newVer = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
					if(newVer != oldVer){
						ret = newVer > oldVer;
						break;
					}
				}
			}catch (NumberFormatException e) {
			}
			return ret;
		}
		public String getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public String getFileAddress() {
			return fileAddress;
		}
		
		public void setFileAddress(String fileAddress) {
			this.fileAddress = fileAddress;
		}
	}
	
	/**
	 * AlertDialog whose content is built when it is first shown rather than when it is
	 * constructed.
	 */
	class Dialog extends AlertDialog {
		private String title;
		private Context mContext;
		public Dialog(Context context, int theme) {
			super(context, theme);
		}
		
		/**
		 * The text stored as title is the dialog's message and is passed to initDialogView in
		 * onCreate.
		 */
		public Dialog(Context context, int theme, String title) {
			this(context, theme);
			this.title = title;
			mContext = context;
		}

		public Dialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			init(title);
		}
		
		private void init(String msg) {

			// Uses the outer Update.dialog rather than this instance, which works because
			// initDialog assigns that field before show() triggers onCreate.
			dialog.setContentView(initDialogView(msg));
			
			Window window = dialog.getWindow();
			WindowManager manager = ((Activity) mContext).getWindowManager();
			// Width is the screen width less 40 pixels, with a fixed 300-pixel height and 0.8
			// alpha.
			int width = manager.getDefaultDisplay().getWidth();
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = 0.8f;
			params.width = width - 40;
			params.height = 300;
			window.setAttributes(params);
		}
	}
	
	/**
	 * Finds the named field on the object's class or a superclass, makes it accessible and sets
	 * it, silently dropping an IllegalAccessException.
	 */
	public static void setFieldValue(final Object object, final String fieldName, final Object value) {
		final Field field = getDeclaredField(object, fieldName);
		if (field == null) {
			throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + object + "]");
		}
		makeAccessible(field);
		
		try {
			field.set(object, value);
		} catch (IllegalAccessException e) {}
	}
	
	protected static Field getDeclaredField(Object object, String fieldName) {
		return getDeclaredField(object.getClass(), fieldName);
	}
	
	
	@SuppressWarnings("unused")
	private static List<String> getFieldNames(String className) {
		List<String> fieldList = new ArrayList<String>();
		Field[] fields;
		try {
			Class<?> clazz = Class.forName(className);
			fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				fieldList.add(field.getName());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return fieldList;
	}
	
	/**
	 * Searches each class from the given one upward and returns null once Object is reached, so
	 * fields declared on Object itself are never found.
	 */
	protected static Field getDeclaredField(Class<?> clazz, String fieldName) {
		Class<?> superClass = clazz;
		Field declaredField;
		// walk up the hierarchy until the field is found
		while ((superClass != Object.class)) {
			try {
				declaredField = superClass.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				superClass = superClass.getSuperclass();
				continue;
			}
			return declaredField;
		}
		declaredField = null;
		return declaredField;
	}
	
	protected static void makeAccessible(Field field) {
		// setAccessible is called unless both the field and its declaring class are public.
		if (!((Modifier.isPublic(field.getModifiers())) && (Modifier.isPublic(field.getDeclaringClass().getModifiers())))) {
			field.setAccessible(true);
		}
	}
	@Override
	public void onClick(View v) {
		if(v == btnOk){
			ok();
		}else{
			cancel();
		}
	}

}
