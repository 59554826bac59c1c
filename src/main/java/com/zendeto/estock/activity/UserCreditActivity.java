/*
 * Collects a user's real name, ID number and three photos (ID front, ID back, and the user holding
 * the ID), then uploads them in a background task to certify the user. Each of three frame views
 * opens the camera, using the frame's own view ID as the request code. onActivityResult passes the
 * returned image to setPhotoImage, which shows it in that frame's ImageView and hides the frame's
 * text label. On submit, doCredit checks the name and ID number, writes each ImageView's bitmap to
 * a file, requires all three files, and then runs a GenericTask that posts the files and form
 * fields. When the task succeeds, the logged-in user's status becomes "4" and the screen closes.
 */
package com.zendeto.estock.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeto.estock.EStockApplication;
import com.zendeto.estock.R;
import com.zendeto.estock.TestConfig;
import com.zendeto.estock.activity.base.BaseActivity;
import com.zendeto.estock.enity.Response;
import com.zendeto.estock.http.HttpException;
import com.zendeto.estock.task.GenericTask;
import com.zendeto.estock.task.TaskParams;
import com.zendeto.estock.task.TaskResult;
import com.zendeto.estock.utils.FileUtils;
import com.zendeto.estock.utils.StringUtil;
import com.zendeto.estock.view.ClearEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserCreditActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    /**
     * createIntent resolves this screen by this action string alone, so it has to match the action
     * declared for the activity.
     */
    private static final String ACTION = "com.zendeto.estock.activity.UserCreditActivity";

    /**
     * Maps each photo ImageView to a soft reference to the bitmap it shows, so the VM may reclaim
     * the cached bitmap under memory pressure. The map is created in init and emptied in onPause.
     */
    private HashMap<ImageView, SoftReference<Bitmap>> photoCache;
    /**
     * ID number taken from the input in doCredit; the upload task sends it as "userId".
     */
    private String userIdStr;
    /**
     * Trimmed real name set by validateName; the upload task converts it before sending it as
     * "userName".
     */
    private String nameStr;
    /**
     * Kept between submits so that GenericTask.canRun can decide whether a new upload may start.
     */
    private GenericTask creditTask;

    private ClearEditText account;

    private ClearEditText name;

    private Button credit;

    private ImageView photoA;
    private ImageView photoB;
    private ImageView photoC;

    /**
     * Runs after the upload reports OK. It marks the logged-in user with status "4" and closes the
     * screen.
     */
    @Override
    protected void taskSuccess(GenericTask taskFinished) {
        super.taskSuccess(taskFinished);
        EStockApplication.getLoginUser().setUserStatus("4");

        finish();
    }

    @Override
    protected void taskFail(GenericTask taskFinished) {
        super.taskFail(taskFinished);
    }

    public static Intent createIntent() {
        return new Intent(ACTION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_cerdit);
        init();
    }

    /**
     * Drops the cache's soft references when the screen leaves the foreground. The ImageViews
     * still hold the bitmaps they were given, so the photos stay on screen.
     */
    @Override
    protected void onPause() {
        if (!photoCache.isEmpty()) photoCache.clear();
        super.onPause();
    }

    private void init() {
        account = (ClearEditText) findViewById(R.id.et_id_num);
        name = (ClearEditText) findViewById(R.id.name);

        credit = (Button) findViewById(R.id.credit);
        photoA = (ImageView) findViewById(R.id.photo_a);
        photoB = (ImageView) findViewById(R.id.photo_b);
        photoC = (ImageView) findViewById(R.id.photo_c);

        // Clicks go to the frames, not the ImageViews inside them. The frame IDs later serve as
        // camera request codes and as the containers setPhotoImage searches.
        findViewById(R.id.fl_a).setOnClickListener(this);
        findViewById(R.id.fl_b).setOnClickListener(this);
        findViewById(R.id.fl_c).setOnClickListener(this);

        // The ID number field accepts at most 18 characters.
        account.setMaxLenght(18);

        credit.setOnClickListener(this);

        // Created here because onPause dereferences it without a null check.
        photoCache = new HashMap<ImageView, SoftReference<Bitmap>>();
    }

    /**
     * Validates the inputs in a fixed order (name, ID number, front, back, hand-held photo) and
     * reports only the first problem. It then starts the upload if no other upload blocks it.
     */
    private void doCredit() {
        // validateName also stores nameStr, which the background task reads later.
        if (!validateName()) return;
        String idNum = account.getText().toString();
        userIdStr = idNum;
        if (StringUtil.isEmpty(idNum)) {
            showError("请输入身份证号码");
            return;
        }
        // Each photo is written out before the existence checks below, so a frame whose bitmap was
        // not saved shows up as a missing file.
        FileUtils.saveBitmap2file(photoA, "photo_a.jpeg");
        FileUtils.saveBitmap2file(photoB, "photo_b.jpeg");
        FileUtils.saveBitmap2file(photoC, "photo_c.jpeg");
        File file_A = new File("/sdcard/zendeto/photo_a.jpeg");
        File file_B = new File("/sdcard/zendeto/photo_b.jpeg");
        File file_C = new File("/sdcard/zendeto/photo_c.jpeg");
        if (!file_A.exists()) {
            showError("请上传身份证正面");
            return;
        }
        if (!file_B.exists()) {
            showError("请上传身份证背面");
            return;
        }
        if (!file_C.exists()) {
            showError("请上传手持身份证照片");
            return;
        }
        if (GenericTask.canRun(creditTask)) {
            creditTask = new GenericTask() {
                @Override
                protected TaskResult _doInBackground(TaskParams... arg0) {
                    TaskResult result;
                    // When the test flag is set, the task reports success without sending
                    // anything.
                    if (TestConfig.TEST_CREDIT) {
                        result = TaskResult.OK;
                    } else {
                        // The files are checked again in the background, and only those that still
                        // exist are attached.
                        List<File> files = new ArrayList<File>();
                        File file_A = new File("/sdcard/zendeto/photo_a.jpeg");
                        File file_B = new File("/sdcard/zendeto/photo_b.jpeg");
                        File file_C = new File("/sdcard/zendeto/photo_c.jpeg");
                        if (file_A.exists()) files.add(file_A);
                        if (file_B.exists()) files.add(file_B);
                        if (file_C.exists()) files.add(file_C);
                        // The name goes through StringUtil.chinneseToString before it is posted.
                        String nickName = StringUtil.chinneseToString(nameStr);
                        ArrayList<BasicNameValuePair> paramsPost = new ArrayList<BasicNameValuePair>();
                        paramsPost.add(new BasicNameValuePair("userName", nickName));
                        paramsPost.add(new BasicNameValuePair("userNum", getUserNum()));
                        paramsPost.add(new BasicNameValuePair("userId", userIdStr));
                        paramsPost.add(new BasicNameValuePair("messageCode", "100900"));
                        errorMsg = null;
                        try {
                            Response res = new Response(
                                    getApi()
                                            .postFileAndParams("creditUser", files, paramsPost));
                            // The photo directory is emptied as soon as the request returns,
                            // whatever the response, so each submit writes the photos again from
                            // the ImageViews. If HttpException is thrown, this line is skipped and
                            // the files stay.
                            FileUtils.delAllFile("/sdcard/zendeto/");
                            if (res != null) {
                                String msgCode = res.getMsgCode();
                                if (!StringUtil.isNull(msgCode)) {
                                    // Only "1001" counts as success. Any other code stores the
                                    // server's fail info. A null or empty code fails with errorMsg
                                    // cleared, so no earlier failure's text shows.
                                    if (msgCode.equals("1001")) {
                                        return TaskResult.OK;
                                    } else
                                        errorMsg = res.getFailInfo();
                                }
                            }
                            result = TaskResult.FAILED;
                        } catch (HttpException e) {
                            e.printStackTrace();
                            errorMsg = e.getMessage();
                            result = TaskResult.IO_ERROR;
                        }
                    }
                    return result;
                }
            };
            // The task is registered and given its listener, feedback and texts (progress and
            // success) before execute, so it is fully set up by the time it starts.
            getTaskManager().addTask(creditTask);
            creditTask.setListener(getTaskListener());
            creditTask.setFeedback(getTaskFeedback());
            creditTask.setMessage("正在上传用户信息", "用户认证成功");
            creditTask.execute((TaskParams[]) null);
        }
    }

    /**
     * Trims the name and stores it in nameStr. If StringUtil.isNull rejects it, the method shows
     * an error on the name field and returns false.
     */
    private boolean validateName() {
        nameStr = name.getText().toString().trim();
        if (StringUtil.isNull(nameStr)) {
            name.setErrorText("请填写真实姓名");
            return false;
        }
        return true;
    }

    /**
     * Fills the frame with view ID id from a camera result. The frame's ImageView children get the
     * bitmap and its TextView children are hidden. If the result has neither extras nor a URI,
     * nothing changes.
     */
    private void setPhotoImage(int id, Intent data) {
        Bundle extras = data.getExtras();
        Uri uri = data.getData();
        // A bitmap in the "data" extra is preferred and is rotated first. The URI is used only
        // when the result has no extras.
        if (extras != null) {
            Bitmap photo = (Bitmap) extras.getParcelable("data");
            photo = StringUtil.rotateBitmap(photo);
            ViewGroup viewGroup = (ViewGroup) findViewById(id);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    // The bitmap is read back at once while the local variable still holds it
                    // strongly, so get() cannot return null here.
                    photoCache.put(imageView, new SoftReference<Bitmap>(photo));
                    imageView.setImageBitmap(photoCache.get(imageView).get());
                }
                if (view instanceof TextView) {
                    view.setVisibility(View.GONE);
                }
            }
        } else if (uri != null) {
            // getBitmapFromUri returns null on any failure, and in that case the frame keeps its
            // current contents.
            Bitmap photo = getBitmapFromUri(uri);
            if (photo != null) {

                ViewGroup viewGroup = (ViewGroup) findViewById(id);
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View view = viewGroup.getChildAt(i);
                    if (view instanceof ImageView) {
                        ImageView imageView = (ImageView) view;
                        photoCache.put(imageView, new SoftReference<Bitmap>(photo));
                        imageView.setImageBitmap(photoCache.get(imageView).get());
                    }
                    if (view instanceof TextView) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sets the sample size so the decoded width is scaled down towards 160px.
     */
    private BitmapFactory.Options dealPhoto(BitmapFactory.Options opts) {
        int src = 160;
        int sample = opts.outWidth;
        // For example, an outWidth of 800 gives 800 / 160 = 5, so each dimension decodes at one
        // fifth. Widths of 160 or less give 1, which means full size.
        if (sample > src) {
            sample = sample / src;
        } else {
            sample = 1;
        }
        // Turned off so that the next decode with these options produces pixels, not just bounds.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return opts;
    }

    /**
     * Reads the whole stream into memory and decodes it at full size (sample size 1). Any
     * exception leaves the result null.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap photo = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            ContentResolver cr = getContentResolver();
            InputStream inputStream = cr.openInputStream(Uri.parse(uri.toString()));
            opts.inSampleSize = 1;
            // The raw bytes stay in mContent and are replaced on each call.
            mContent = readStream(inputStream);
            photo = getPicFromBytes(mContent, opts);
        } catch (Exception e) {

        }
        return photo;
    }

    private byte[] mContent;

    /**
     * Returns null for null bytes. With null options it decodes using the defaults.
     */
    private static Bitmap getPicFromBytes(byte[] bytes,
                                          BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams and
     * returns the bytes.
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * Opens the camera and asks for the image back in the result's extras ("return-data"). The
     * request code resId is the clicked frame's view ID, which onActivityResult uses to route the
     * image.
     */
    private void startPhoto(int resId) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra("return-data", true);
        startActivityForResult(capture, resId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is applied only when the camera returns RESULT_OK for one of the three frame
        // request codes and data is non-null.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case R.id.fl_a:
                case R.id.fl_b:
                case R.id.fl_c:
                    if (data != null)
                        setPhotoImage(requestCode, data);
                    break;

                default:
                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_a:
            case R.id.fl_b:
            case R.id.fl_c:
                startPhoto(view.getId());
                break;
            case R.id.credit:
                doCredit();
                break;
            default:
                break;
        }
    }

}
