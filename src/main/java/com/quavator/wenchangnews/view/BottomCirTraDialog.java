/*
 * A bottom-anchored dialog shows a grid of share targets, each picked by an integer code, and
 * reports the tapped cell to a caller-supplied listener. The caller passes an Activity, a theme,
 * the listener and the list of codes. onCreate inflates the layout, positions the window and then
 * calls initView to bind the grid adapter. Tapping a grid cell forwards the event to the listener
 * and then dismisses the dialog, while the dismiss text closes the dialog without calling the
 * listener.
 */
package com.quavator.wenchangnews.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavator.wenchangnews.R;

import java.util.List;

public class BottomCirTraDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Activity mActivity;
    private SelectDialogListener mListener;
    private SelectDialogCancelListener mCancelListener;
    private List<Integer> mList;

    public BottomCirTraDialog(Context context) {
        super(context);
    }

    /**
     * The Activity is kept both for the display size in onCreate and for the inflater and
     * drawables used by the adapter.
     */
    public BottomCirTraDialog(Activity context, int theme, SelectDialogListener selectDialogListener, List<Integer> mList) {
        super(context, theme);
        this.mActivity = context;
        this.mListener = selectDialogListener;
        this.mList = mList;
        this.setCanceledOnTouchOutside(true);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_exam_type, null);
        setContentView(contentView
                , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window win = getWindow();
        win.setWindowAnimations(R.style.main1);
        // Place the dialog at the bottom of the screen, full width
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        // The vertical offset equals the full display height in pixels, which pushes the window as
        // far down as the window manager allows.
        lp.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The attributes object was changed in place, so this call is what makes the new position
        // and size apply to the window.
        onWindowAttributesChanged(lp);

        // This must run after setContentView, because initView finds the grid and the dismiss text
        // inside the inflated content.
        initView();

    }

    private void initView() {

        DialogAdapter dailogAdapter = new DialogAdapter(mList);
        GridView dialoglist = (GridView) findViewById(R.id.dialog_list);
        dialoglist.setOnItemClickListener(this);
        dialoglist.setAdapter(dailogAdapter);
        // A transparent selector hides the default highlight drawn on a pressed cell.
        dialoglist.setSelector(new ColorDrawable(Color.TRANSPARENT));
        TextView dismiss_tv = (TextView) findViewById(R.id.dismiss_tv);
        dismiss_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener receives the grid position rather than the share code, so the caller maps
        // the position back through the list it passed in. The dialog closes only after the
        // callback returns.
        mListener.onItemClick(parent, view, position, id);
        this.dismiss();
    }

    /**
     * The adapter holds the same list reference as the dialog, so the position given to the
     * listener indexes this list.
     */
    private class DialogAdapter extends BaseAdapter {

        private List<Integer> shareTypes;
        private LayoutInflater layoutInflater;
        private Viewholder viewholder;

        public DialogAdapter(List<Integer> shareTypes) {
            this.shareTypes = shareTypes;
            layoutInflater = mActivity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return shareTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return shareTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so the id passed to the listener equals the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated cells keep their holder as a tag, so a recycled view skips the inflate and
            // child lookups.
            if (convertView == null) {
                viewholder = new Viewholder();
                convertView = layoutInflater.inflate(R.layout.view_dialog_item, null);
                viewholder.shareImg = (ImageView) convertView.findViewById(R.id.share_img);
                viewholder.shareTv = (TextView) convertView.findViewById(R.id.share_tv);
                convertView.setTag(viewholder);
            } else {
                viewholder = (Viewholder) convertView.getTag();
            }

            // Codes 1 to 4 each choose an icon and a label. For example, a list of [1, 3] gives a
            // first cell with the first icon and a second cell with the third icon, and any other
            // code sets nothing.
            if (shareTypes.get(position) == 1) {
                viewholder.shareImg.setImageDrawable(mActivity.getDrawable(R.drawable.wechat));
                viewholder.shareTv.setText("微信");
            } else if (shareTypes.get(position) == 2) {
                viewholder.shareImg.setImageDrawable(mActivity.getDrawable(R.drawable.wechat_share));
                viewholder.shareTv.setText("微信朋友圈");
            } else if (shareTypes.get(position) == 3){
                viewholder.shareImg.setImageDrawable(mActivity.getDrawable(R.drawable.share_wb));
                viewholder.shareTv.setText("微博");
            }else if (shareTypes.get(position) == 4){
                viewholder.shareImg.setImageDrawable(mActivity.getDrawable(R.drawable.share_qq));
                viewholder.shareTv.setText("qq");
            }

            return convertView;
        }
    }

    public static class Viewholder {
        public ImageView shareImg;
        public TextView shareTv;
    }

    /**
     * The caller implements this interface to learn which grid cell was tapped before the dialog
     * closes.
     */
    public interface SelectDialogListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface SelectDialogCancelListener {
        public void onCancelClick(View v);
    }
}
