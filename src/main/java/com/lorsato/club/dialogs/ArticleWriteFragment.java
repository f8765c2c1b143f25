/*
 * Shows a form for writing a new article or editing an existing one, made of a title, a
 * description and one cropped image, and uploads it through UploadArticleTask. Tapping the picker
 * opens a gallery-or-camera chooser. onActivityResult sends the picked or captured image to the
 * crop library, and the crop result sets imagePath and refreshes the preview and mark icon.
 * Submitting validates all three inputs and starts a single upload task, which reads the
 * package-private fields directly and drives showProgress. onCreateView must bind the views before
 * onActivityCreated fills them from the arguments in edit mode.
 */
package com.lorsato.club.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsato.club.circularprogressbar.RateTextCircularProgressBar;
import com.lorsato.club.model.Product;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.inputmethod.InputFieldBase;
import com.lorsato.starzclub.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleWriteFragment extends Fragment implements View.OnClickListener {


	/**
	 * Set in onCreate; UploadArticleTask reads the sp_token value from it when building the
	 * request.
	 */
	SharedPreferences prefs = null;
    /**
     * Message strip that is passed to the connectivity check and used by UploadArticleTask for
     * error text; tapping it hides it.
     */
    TextView popupText = null;

	/**
	 * Both inputs are validated before upload and read by UploadArticleTask for the Title and
	 * Description parts.
	 */
	InputFieldBase titleField = null;
	InputFieldBase descriptionField = null;

	private LinearLayout submitContainer = null;

    /**
     * Indexed by IconMark values, so the order must stay empty, error, ok; the same array is
     * handed to both input fields.
     */
    int[] markIcons = new int[]{R.drawable.empty_mark, R.drawable.error_mark, R.drawable.ok_mark};

    private ImageView markImage = null;

    ImageView articleImage = null;

    private RelativeLayout cameraGalleryContainer = null;
    RelativeLayout openCameraGalleryLayout = null;
    LinearLayout actionContainer = null;

	private ImageView removeImage = null;
	private ImageView openCameraGalleryImage = null;
    /**
     * The file the camera app is asked to write to, kept so onActivityResult can crop it when a
     * camera result arrives. Null when the picture folder cannot be created.
     */
    private Uri cameraImageUri;
	/**
	 * File path of the current image, taken from the crop output or the edit arguments; null or
	 * empty means no image and fails validation.
	 */
	String imagePath = null;

    private ScrollView formScrollView = null;
    private RelativeLayout progressContainer = null;

	private ImageView closeImage = null;
	private RateTextCircularProgressBar progressBar = null;

    /**
     * Read from the arguments (default 2) and sent as CategoryId; UploadArticleTask also uses it
     * to pick the success dialog's icon and name.
     */
    int categoryId = 0;
	/**
	 * Stays 0 for a new article; in edit mode it holds the model's code, is sent as Id and
	 * identifies the entry to replace.
	 */
	int articleId = 0;
    /**
     * Set only in edit mode after a new crop; in edit mode UploadArticleTask attaches the image
     * file only when this is true, so an untouched image is not sent again.
     */
    boolean imageChanged = false;
	/**
	 * Compared case-insensitively with "edit" to choose between update and create; null until
	 * onActivityCreated reads the arguments.
	 */
	String action = null;

    /**
     * Non-null while an upload is running; startUpload refuses to start another, and the task or
     * cancelUpload sets it back to null.
     */
    UploadArticleTask uploadTask = null;

    /**
     * Every crop writes to the same file in the app cache directory, so a new crop replaces the
     * previous one; for example ".jpg" gives a file named cropped.jpg.
     */
    public static final Uri getCropCacheUri(Context context, String albumName) {
        return Uri.fromFile(new File(context.getCacheDir(), String.format("cropped%s", albumName)));
    }

	public static ArticleWriteFragment newInstance(Bundle bundle) {
		ArticleWriteFragment frgArticleWrite = new ArticleWriteFragment();
        frgArticleWrite.setArguments(bundle);
		return frgArticleWrite;
	}

    /**
     * Shows the icon at iconIndex only when the array has exactly one entry per IconMark value and
     * the index lies in 0..length-1, and otherwise hides the mark. For example, ERROR_MARK (1)
     * shows error_mark, while an index of 3 hides it.
     */
    private void updateMarkIcon(int iconIndex) {

        if (markImage != null && markIcons != null) {

            int noOfIcons = markIcons.length;

            if (noOfIcons == IconMark.values().length) {

                if (noOfIcons > iconIndex && iconIndex >= 0) {
                    markImage.setVisibility(View.VISIBLE);
                    markImage.setImageResource(markIcons[iconIndex]);
                } else {
                    markImage.setVisibility(View.GONE);
                }
            } else {
                markImage.setVisibility(View.GONE);
            }

        } else {
            markImage.setVisibility(View.GONE);
        }
    }

	/**
	 * Handles the crop result: RESULT_OK takes the cropped image, Crop.RESULT_ERROR shows the error message.
	 */
	private void handleCropResult(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			if (result != null) {
                // Marks the image as replaced so an edit upload includes the new file.
                if ("edit".equalsIgnoreCase(action)) {
                    imageChanged = true;
                }
				// The output Uri is the cache file given to startCrop, turned into a path here.
				setImagePath(Crop.getOutput(result));
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			Throwable throwableObject = Crop.getError(result);
            AppUtils.showToast(getActivity(), throwableObject.getMessage(), Toast.LENGTH_SHORT, Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
		}
	}

	/**
	 * Swaps the form for the progress view. Hiding the progress also resets the bar to 0 so the
	 * next upload starts from empty. UploadArticleTask calls this on the UI thread for each
	 * progress step.
	 */
	void showProgress(boolean showProgress, int _value) {

		if (showProgress) { // progress

			formScrollView.setVisibility(View.GONE);
			progressContainer.setVisibility(View.VISIBLE);
			progressBar.setProgress(_value);

		} else { // The form.

			progressContainer.setVisibility(View.GONE);
			formScrollView.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}
	}

    /**
     * Every check runs even after one fails, so each field shows its own error mark. For example,
     * an empty title with no image marks the title, shakes the image area and returns false.
     */
    private boolean validateForm() {

        boolean valid = true;

        if (!titleField.validate()) {
            valid = false;
        }

        if (!descriptionField.validate()) {
            valid = false;
        }

        if (TextUtils.isEmpty(imagePath)) {
            cameraGalleryContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
            updateMarkIcon(IconMark.ERROR_MARK.getValue());
            valid = false;
        }

        return valid;
    }

	/**
	 * The chooser offers the gallery pick as its main choice and the camera capture as an extra,
	 * with the camera told to write to outPutUri. Returns false if launching throws; otherwise the
	 * result arrives in onActivityResult under requestCode.
	 */
	private boolean startImagePicker(Uri outPutUri, String title, int requestCode) {
        boolean resultSuccess = true;
        try {

            final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");

            final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);

            final Intent chooserIntent = Intent.createChooser(galleryIntent, title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            startActivityForResult(chooserIntent, requestCode);

            Log.d("Club", "Camera_Gallery_Intent Return TRUE");
        } catch (Exception e) {
            e.printStackTrace();
            resultSuccess = false;
            Log.d("Club", "Camera_Gallery_Intent Return FALSE");
        }
        return resultSuccess;
    }

    /**
     * A new camera file is made on every open so the remembered Uri matches the intent just
     * launched.
     */
    private void openImageSource() {
        cameraImageUri = createCameraUri();
        startImagePicker(cameraImageUri, "Open Camera or Gallery", Crop.REQUEST_PICK);
    }

	/**
	 * Crops to a 10:8 aspect, at most 720 by 676 pixels, into the shared cache file; starting it
	 * with this fragment routes the result back to onActivityResult with Crop.REQUEST_CROP.
	 */
	private void startCrop(Uri source) {

		Crop.of(source, getCropCacheUri(getActivity(), ".jpg")).withAspect(10, 8).withMaxSize(720, 676)
				.start(getActivity(), this);
	}

	/**
	 * Null when createImageFile cannot make the folder; the camera intent then gets no output Uri.
	 */
	private Uri createCameraUri() {
		File imageFile = createImageFile();
		return imageFile == null ? null : Uri.fromFile(imageFile);
	}

	/**
	 * A null Uri yields a null path, which the refresh shows as no image.
	 */
	private void setImagePath(Uri imageUri) {
		imagePath = getRealPath(imageUri);
        refreshImagePreview();
	}

	/**
	 * Only builds the path; new File does not create anything on disk. The name follows
	 * IMG_yyyyMMdd_HHmmss.jpg inside a ClubCamera folder under the public Pictures directory, so
	 * two captures within the same second share a name.
	 */
	private File createImageFile() {
		File imageFile = null;

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ClubCamera");
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.d("Club", "failed to create directory");
                return imageFile;
            }
        }

        String prefix = "IMG_";
        String suffix = ".jpg";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = new StringBuilder().append(prefix).append(timeStamp).append(suffix).toString();

        imageFile = new File(new StringBuilder().append(dir.getPath()).append(File.separator).append(imageFileName).toString());

		return imageFile;
	}

	private void refreshImagePreview() {
		// Posted to the UI thread because it touches views. With an image it hides the picker
		// placeholder and shows the action buttons and the ok mark; without one it restores the
		// placeholder with the empty mark.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(imagePath)) {

                    openCameraGalleryLayout.setVisibility(View.GONE);
                    actionContainer.setVisibility(View.VISIBLE);

					// Default options decode the file at full size.
					Options resizeOptions = new Options();
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath, resizeOptions);
					articleImage.setImageBitmap(bitmap);
                    updateMarkIcon(IconMark.OK_MARK.getValue());

				} else {

					articleImage.setImageBitmap(null);
                    openCameraGalleryLayout.setVisibility(View.VISIBLE);
                    actionContainer.setVisibility(View.GONE);
                    updateMarkIcon(IconMark.EMPTY_MARK.getValue());
				}
			}
		});
	}

    /**
     * Synchronized together with the null check so only one upload runs at a time; nothing starts
     * when AppUtils.checkInternetConnection returns false. From API 11 the task runs on the thread
     * pool executor instead of the default serial one.
     */
    private synchronized void startUpload() {
        if (uploadTask == null) {

            if (AppUtils.checkInternetConnection(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000)) {

                uploadTask = new UploadArticleTask(this);
                if (Build.VERSION.SDK_INT >= 11) {
                    uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"UploadArticleWrite"});
                } else {
                    uploadTask.execute(new String[]{"UploadArticleWrite"});
                }
            }
        }
    }

    /**
     * Cancelling with interruption stops the running upload, and its onPostExecute is then not
     * called. Clearing the field lets a later submit start a new task.
     */
    private synchronized void cancelUpload() {
        if (uploadTask != null && !uploadTask.isCancelled()) {
            uploadTask.cancel(true);
            uploadTask = null;
        }
    }

    /**
     * Reads the MediaStore data column for the Uri. When that yields nothing, as for a file Uri
     * such as the crop cache file, it falls back to the Uri's path. Returns null for a null Uri.
     */
    public String getRealPath(Uri imageUri) {

        String result = null;

        if (imageUri != null) {

            String[] proj = {MediaStore.Images.Media.DATA};

            Cursor cursor = getActivity().getContentResolver().query(imageUri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    result = cursor.getString(column_index);
                }
                cursor.close();
            }
            if (TextUtils.isEmpty(result)) {
                result = imageUri.getPath();
            }
        }
        return result;
    }

    /**
     * Runs after onCreateView, so the input fields exist when edit mode fills them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("Club", "onActivityCreated " + getClass().getSimpleName());

        if (getArguments() != null) {

            // Missing entries default to category 2 and the "normal" action.
            categoryId = getArguments().getInt("extra_CategoryId", 2);
            action = getArguments().getString("extra_Action", "normal");

            if (!action.equalsIgnoreCase("normal")) {
                if (action.equalsIgnoreCase("edit")) {

                    Product articleModel = (Product) getArguments().getSerializable("extra_Model");
                    if (articleModel != null) {

                        articleId = articleModel.getCode();
                        titleField.setText(articleModel.getName());
                        descriptionField.setText(articleModel.getLabel());

                        // This path does not set imageChanged, so an unchanged image is not
                        // uploaded again.
                        Uri CropImageUri = getArguments().getParcelable("extra_ImageURI");
                        if (CropImageUri != null) {
                            setImagePath(CropImageUri);
                        }
                    }
                }
            }
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		Log.d("Club", "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

		// A missing intent, or one whose action is ACTION_IMAGE_CAPTURE, is treated as a camera
		// result and cameraImageUri is cropped; anything else is a gallery pick whose data Uri is
		// cropped.
		if ((requestCode == Crop.REQUEST_PICK) && (resultCode == Activity.RESULT_OK)) {

            boolean fromCamera;

            if (result == null) {
                fromCamera = true;
            } else {
                final String action = result.getAction();
                if (action == null) {
                    fromCamera = false;
                } else {
                    fromCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
            }

            if (fromCamera) {
                startCrop(cameraImageUri);
            } else {
                startCrop(result.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Crop results arrive here for any result code; a cancelled crop leaves the current
            // image as it is.
            handleCropResult(resultCode, result);
        }
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("Club", "onAttach " + getClass().getSimpleName());
	}

	/**
	 * The placeholder layout and the small camera icon both open the picker. Remove clears the
	 * image, close hides the progress and cancels the upload, and submit uploads only after
	 * validation passes.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.txt_popup) {

			popupText.setVisibility(View.GONE);

		} else if (v.getId() == R.id.rlay_opencamera_gallery) {

            openImageSource();

        } else if (v.getId() == R.id.img_remove) {

			imagePath = null;
            refreshImagePreview();

        } else if (v.getId() == R.id.img_opencamera_gallery) {

            openImageSource();

        } else if (v.getId() == R.id.img_close) {
			showProgress(false, 0);
			cancelUpload();
		} else if (v.getId() == R.id.llay_submit) {

            if (validateForm()) {
                startUpload();
            }
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + getClass().getSimpleName());
		// Private app preferences holding the sp_token value that UploadArticleTask sends.
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Activity.MODE_PRIVATE);
	}

	/**
	 * Binds every view and registers this fragment as the click listener; the mark starts empty,
	 * and the same typeface is applied to the inputs, texts and button.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		View rootView = inflater.inflate(R.layout.fragment_articlewrite, container, false);

		popupText = (TextView) rootView.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);


        markImage = (ImageView) rootView.findViewById(R.id.img_markcamera);
        updateMarkIcon(IconMark.EMPTY_MARK.getValue());

        articleImage = (ImageView) rootView.findViewById(R.id.img_articleimage);

		cameraGalleryContainer = (RelativeLayout) rootView.findViewById(R.id.rlay_camera_gallery_container);

        openCameraGalleryLayout = (RelativeLayout) rootView.findViewById(R.id.rlay_opencamera_gallery);
        openCameraGalleryLayout.setOnClickListener(this);

        actionContainer = (LinearLayout) rootView.findViewById(R.id.llay_action_container);

        removeImage = (ImageView) rootView.findViewById(R.id.img_remove);
        removeImage.setOnClickListener(this);

		openCameraGalleryImage = (ImageView) rootView.findViewById(R.id.img_opencamera_gallery);
        openCameraGalleryImage.setOnClickListener(this);

        titleField = (InputFieldBase) rootView.findViewById(R.id.inputFieldBase_Title);
        titleField.setMarkIconList(markIcons);
        titleField.setTypeFace(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));

        descriptionField = (InputFieldBase) rootView.findViewById(R.id.inputFieldBase_Description);
        descriptionField.setMarkIconList(markIcons);
        descriptionField.setTypeFace(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));

		TextView textTermsAndCondition = (TextView) rootView.findViewById(R.id.txt_terms_and_condition);
        textTermsAndCondition.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
        textTermsAndCondition.setText(Html.fromHtml(String.format("By clicking Submit you accept our <a href='%s/katclubws/article_terms_conditions.html' > Terms and Conditions</a>", "http://203.0.113.10")));
        textTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance()); // makes the link in TextView clickable

		TextView helpText = (TextView) rootView.findViewById(R.id.txt_email);
        helpText.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
        helpText.setText(Html.fromHtml(String.format("Need Help? Email us at %s", getString(R.string.email))));

		Button submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        submitButton.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));

		submitContainer = (LinearLayout) rootView.findViewById(R.id.llay_submit);
        submitContainer.setOnClickListener(this);

        formScrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		progressContainer = (RelativeLayout) rootView.findViewById(R.id.rlay_progress_container);

		closeImage = (ImageView) rootView.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);

		progressBar = (RateTextCircularProgressBar) rootView.findViewById(R.id.rateTextCircularProgressBar);

		return rootView;
	}

    /**
     * Cancels a running upload so it does not report back into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Club", "onDestroy " + getClass().getSimpleName());

        cancelUpload();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("Club", "onDestroyView " + getClass().getSimpleName());
	}

	/**
	 * The remaining overrides only call the superclass and log the lifecycle step.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("Club", "onDetach " + getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Club", "onPause " + getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Club", "onResume " + getClass().getSimpleName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("Club", "onStart " + getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("Club", "onStop " + getClass().getSimpleName());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("Club", "onViewCreated " + getClass().getSimpleName());
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d("Club", "onViewStateRestored " + getClass().getSimpleName());
	}
}
