/*
 * Renders each RecycleBean of the robot chat into the shared item layout through the onCreate and
 * onBind hooks of BaseRecyclerAdapter. A bean of type 1 shows the question half of the row. Any
 * other type shows the answer half. In that half, match type 4 replaces the plain answer text with
 * a nested news list backed by NewsAdapter, and tapping a news row opens its URL. MyHolder looks
 * up the row's views once per inflation, so each bind only fills them in.
 */
package com.quavator.wenchangnews.robot.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.robot.MyView.MyListview;
import com.quavator.wenchangnews.robot.bean.NewsAnswer;
import com.quavator.wenchangnews.robot.bean.RecycleBean;

public class MyAdapter extends BaseRecyclerAdapter {
    /**
     * Used to build each nested NewsAdapter and to start the view intent when a news row is
     * tapped.
     */
    private Context context;

    public MyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, and the parent
        // is passed only so the root's layout parameters resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, Object data) {
        // Every item handed to this adapter must be a RecycleBean, or this cast throws.
        final RecycleBean bean = (RecycleBean) data;
        // Both halves get their visibility set on every bind because holders are reused, so a row
        // that last showed an answer must hide it when it is rebound to a question.
        if(bean.getType() == 1){
            ((MyHolder)viewHolder).answerLayout.setVisibility(View.GONE);
            ((MyHolder)viewHolder).questionLayout.setVisibility(View.VISIBLE);
            ((MyHolder)viewHolder).questionTv.setText(bean.getQuestion());
            ((MyHolder)viewHolder).clickEditTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }else{
            ((MyHolder)viewHolder).answerLayout.setVisibility(View.VISIBLE);
            ((MyHolder)viewHolder).questionLayout.setVisibility(View.GONE);
            // For match type 4 the answer is the bean's news list, so the text view is hidden and
            // the list gets a fresh NewsAdapter for this bean.
            if(bean.getMatchType() == 4){
                ((MyHolder)viewHolder).answerTv.setVisibility(View.GONE);
                ((MyHolder)viewHolder).newsAnswerLv.setVisibility(View.VISIBLE);

                ((MyHolder)viewHolder).newsAnswerLv.setAdapter(new NewsAdapter(bean.getNewsList(),context));
                ((MyHolder)viewHolder).newsAnswerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,View view,int p,long id){
                        Intent intent = new Intent();
                        // p is the tapped row of the nested list, which is the same list the
                        // NewsAdapter was built from; for example, tapping the third row opens the
                        // URL of getNewsList().get(2).
                        intent.setData(Uri.parse(bean.getNewsList().get(p).getUrl()));
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent);
                    }
                });

            }else{
                ((MyHolder)viewHolder).answerTv.setVisibility(View.VISIBLE);
                ((MyHolder)viewHolder).newsAnswerLv.setVisibility(View.GONE);
                ((MyHolder)viewHolder).answerTv.setText(bean.getAnswer());

            }
        }
        ((MyHolder)viewHolder).itemView.setTag(RealPosition);
    }


    class MyHolder extends Holder{

        TextView questionTv;
        LinearLayout questionLayout;
        TextView clickEditTv;
        TextView answerTv;
        MyListview newsAnswerLv;
        RelativeLayout answerLayout;
        EditText qEdit;
        TextView clickEdit;

        public MyHolder(View itemView) {
            super(itemView);
            questionTv = itemView.findViewById(R.id.question_tv);
            questionLayout = itemView.findViewById(R.id.question_layout);
            clickEditTv = itemView.findViewById(R.id.click_edit_tv);
            answerTv = itemView.findViewById(R.id.answer_tv);
            newsAnswerLv = itemView.findViewById(R.id.news_answer_lv);
            answerLayout = itemView.findViewById(R.id.answer_layout);
            qEdit = itemView.findViewById(R.id.question_et);
            clickEdit = itemView.findViewById(R.id.click_edit_tv);

        }
    }
}
