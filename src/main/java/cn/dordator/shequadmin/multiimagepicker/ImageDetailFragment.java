/*
 * Fragment that shows one picked image. newInstance stores the ImageEntity in the arguments and
 * onCreate reads it back. onCreateView decodes the file scaled to about 800 pixels on its longest
 * side, and onDestroy releases that bitmap.
 */
package cn.dordator.shequadmin.multiimagepicker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;

public class ImageDetailFragment extends Fragment {
    public ImageEntity imageEntity;
    public ImageView imageView;
    public Bitmap btBitmap;

    public static ImageDetailFragment newInstance(ImageEntity entity) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putParcelable("data-image", entity);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from newInstance; a fragment built any other way has none and fails
        // here.
        imageEntity = getArguments().getParcelable("data-image");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // image_info_fragment包含一个ImageView
        imageView = (ImageView) inflater.inflate(R.layout.image_info_fragment,
                container, false);

        // decodeScaled receives the display name as the file path.
        btBitmap = BitmapUtils.decodeScaled(getActivity(),
                imageEntity.getDisplayName());
        imageView.setImageBitmap(btBitmap);
        return imageView;
    }

    @Override
    public void onDestroy() {
        // The view is cleared before recycling so that it never draws a recycled bitmap.
        imageView.setImageBitmap(null);
        if (btBitmap != null && !btBitmap.isRecycled()) {
            btBitmap.recycle();
            btBitmap = null;
        }
        super.onDestroy();
    }
}
