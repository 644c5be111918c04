package cn.dordator.shequadmin.multiimagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to "select_image_count" photos from the device's images (MediaStore), newest first,
 * with a switch between "all images" and each folder. Done returns RESULT_OK with the checked
 * images under "result"; back returns RESULT_CANCELED without data.
 */
public class ImageMainActivity extends AppCompatActivity implements View.OnClickListener, ImagePost {
    public static final String EXTRA_SELECT_COUNT = "select_image_count";
    public static final String EXTRA_RESULT = "result";

    public int maxCount = 1;
    public GridView gridView;
    public TextView folderNameView;
    public TextView confirmView;
    public ImageShowAdapter showAdapter;
    public ImageFolderAdapter folderAdapter;
    public ImageFolderWindows folderWindows;
    /**
     * The checked images, shared with the grid adapter.
     */
    public ArrayList<ImageEntity> checkedImages = new ArrayList<ImageEntity>();
    public List<ImageFolderEntity> folders = new ArrayList<ImageFolderEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_main_activity);
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_SELECT_COUNT, 1));

        gridView = (GridView) findViewById(R.id.image_grid_view);
        folderNameView = (TextView) findViewById(R.id.image_folder_name);
        confirmView = (TextView) findViewById(R.id.image_confirm);
        findViewById(R.id.image_back).setOnClickListener(this);
        folderNameView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        showAdapter = new ImageShowAdapter(this, gridView, checkedImages, maxCount);
        showAdapter.setPost(this);
        gridView.setAdapter(showAdapter);

        folderAdapter = new ImageFolderAdapter(this);
        refreshConfirm();
        loadImages();
    }

    /**
     * Reads the images off the UI thread and groups them by folder; the first folder holds all of
     * them.
     */
    public void loadImages() {
        AppContext.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<ImageFolderEntity> result = queryFolders();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        folders.clear();
                        folders.addAll(result);
                        folderAdapter.setFolders(folders);
                        showFolder(0);
                    }
                });
            }
        });
    }

    public List<ImageFolderEntity> queryFolders() {
        List<ImageFolderEntity> result = new ArrayList<ImageFolderEntity>();
        ImageFolderEntity all = new ImageFolderEntity();
        all.setName(getString(R.string.image_all_folder));
        all.setPath("");
        Map<String, ImageFolderEntity> byPath = new LinkedHashMap<String, ImageFolderEntity>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ImageEntity.PROJECTION, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(2);
                    if (data == null) {
                        continue;
                    }
                    ImageEntity entity = new ImageEntity();
                    entity.setId(cursor.getLong(0));
                    // The rest of the picker loads and uploads by the display name, so it holds
                    // the file path.
                    entity.setDisplayName(data);
                    entity.setData(data);
                    entity.setSize(cursor.getLong(3));
                    all.addImage(entity);

                    File parent = new File(data).getParentFile();
                    String folderPath = parent == null ? "" : parent.getAbsolutePath();
                    ImageFolderEntity folder = byPath.get(folderPath);
                    if (folder == null) {
                        folder = new ImageFolderEntity();
                        folder.setPath(folderPath);
                        folder.setName(parent == null ? folderPath : parent.getName());
                        byPath.put(folderPath, folder);
                    }
                    folder.addImage(entity);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (all.getImageCount() > 0) {
            result.add(all);
            result.addAll(byPath.values());
        }
        return result;
    }

    public void showFolder(int position) {
        if (position < 0 || position >= folders.size()) {
            folderNameView.setText(R.string.image_all_folder);
            showAdapter.setSelectedImages(null);
            return;
        }
        ImageFolderEntity folder = folders.get(position);
        folderNameView.setText(folder.getName());
        folderAdapter.setSelectedPosition(position);
        showAdapter.setSelectedImages(folder.getImages());
        gridView.setSelection(0);
    }

    public void showFolderWindow() {
        if (folders.isEmpty()) {
            return;
        }
        if (folderWindows == null) {
            ListView listView = new ListView(this);
            listView.setAdapter(folderAdapter);
            folderAdapter.setListView(listView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showFolder(position);
                    folderWindows.dismiss();
                }
            });
            folderWindows = new ImageFolderWindows(this, listView);
        }
        folderWindows.adjustHeight(folders.size());
        folderWindows.showAt(gridView, Gravity.BOTTOM, 0, 0);
    }

    public void refreshConfirm() {
        confirmView.setText(getString(R.string.image_confirm_format, checkedImages.size(), maxCount));
        confirmView.setEnabled(!checkedImages.isEmpty());
    }

    @Override
    public void onComplete() {
        refreshConfirm();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_back) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.image_folder_name) {
            showFolderWindow();
        } else if (id == R.id.image_confirm) {
            if (checkedImages.isEmpty()) {
                return;
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra(EXTRA_RESULT, new ArrayList<ImageEntity>(checkedImages));
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (folderWindows != null && folderWindows.isShowing()) {
            folderWindows.dismiss();
            return;
        }
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
