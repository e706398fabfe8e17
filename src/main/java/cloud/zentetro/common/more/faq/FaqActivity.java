/*
 * Builds the FAQ list by pairing the question and answer arrays by index into FaqItems, hands them
 * to a FaqAdapter, and shows them in a RecyclerView. The toolbar serves as the action bar, and its
 * up arrow closes the page.
 */
package cloud.zentetro.common.more.faq;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cloud.zentetro.common.activity.BaseActivity;
import cloud.zentetro.common.more.faq.item.FaqItem;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The FAQ page: the app's questions (string array faq_questions) with their answers (faq_answers,
 * same order); a tap on a question opens its answer and closes the one open before.
 */
public class FaqActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.faq_title);
        // The bar is non-null here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whatever activity lies below in the task.
                finish();
            }
        });

        String[] questions = getResources().getStringArray(R.array.faq_questions);
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        List<FaqItem> items = new ArrayList<>();
        // The count of questions drives the loop, so answers needs at least as many entries; with
        // 5 questions and 4 answers, answers[4] throws, and extra answers are ignored.
        for (int i = 0; i < questions.length; i++) {
            items.add(new FaqItem(questions[i], answers[i]));
        }

        FaqAdapter adapter = new FaqAdapter(this);
        // setData copies the items into the adapter and notifies the list.
        adapter.setData(items);
        RecyclerView listView = findViewById(R.id.faq_list_view);
        // The default LinearLayoutManager lays rows out vertically.
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }
}
