/*
 * Wraps a horizontal RecyclerView in a compound view whose left and right arrows move a tracked
 * item index by one and smooth-scroll to it. Arrow clicks and a scroll listener both feed
 * handleWritingViewNavigationArrows, which hides the arrow pointing past either end. A flag set by
 * arrow clicks and cleared by user drags decides whether a settled scroll re-reads the index from
 * the layout manager. setAdapter must run before any arrow click or settled scroll, since the
 * arrow logic reads the adapter's item count.
 */
package galdevex.reseller.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galdevex.reseller.R;

/**
 * Horizontal RecyclerView with left/right arrows that step through the items.
 */
public class RecyclerViewWithNavigationArrows extends RelativeLayout implements View.OnClickListener{
    RecyclerView recyclerView;
    AppCompatImageView leftArrow, rightArrow;
    /**
     * Index the arrows step from. It starts at 0 and is rewritten by arrow clicks and by settled
     * user scrolls.
     */
    int currentVisibleItem = 0;
    private LinearLayoutManager linearLayoutManager;
    /**
     * True from an arrow click until the next user drag. While it is set, a settled scroll keeps
     * the arrow-chosen index instead of reading it back from the layout.
     */
    private boolean programaticallyScrolled;

    public RecyclerViewWithNavigationArrows(Context context) {
        super(context);
        init();
    }

    public RecyclerViewWithNavigationArrows(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewWithNavigationArrows(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with this view as the root, so the lookups below find its children. Each
     * constructor calls this.
     */
    private void init(){
        inflate(getContext(), R.layout.app_bar_navigation,this);
        recyclerView = findViewById(R.id.rvFeatures);
        leftArrow = findViewById(R.id.tv_left_arrow);
        rightArrow = findViewById(R.id.tv_right_arrow);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);


        ItemOffsetDecoration itemyDecoration= new ItemOffsetDecoration(getContext(), R.dimen.recyclerview_item_offset);
        recyclerView.addItemDecoration(itemyDecoration);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);


        StartSnapHelper snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The RecyclerView has stopped scrolling
                        if (!programaticallyScrolled) {
                            // Returns -1 when no item is fully visible. With a non-empty list that
                            // value misses both end checks below, so both arrows show.
                            currentVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                            handleWritingViewNavigationArrows(false);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // User is actively scrolling the RecyclerView
                        programaticallyScrolled = false;
                        break;
                    default:
                        break;
                }
            }
        });


    }

    private void handleWritingViewNavigationArrows(boolean scroll){

        // The last-index test runs first, so in a one-item list, where index 0 is also the last,
        // only the left arrow shows. With 5 items, index 4 shows left only, index 2 shows both and
        // index 0 shows right only.
        if(currentVisibleItem == ( recyclerView.getAdapter().getItemCount() -1 )){

            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.VISIBLE);
        }else if(currentVisibleItem != 0){
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        }else if(currentVisibleItem == 0){
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        }


        if(scroll){
            // Only arrow clicks pass true. The idle listener passes false, because the list
            // already rests where the index came from.
            recyclerView.smoothScrollToPosition(currentVisibleItem);

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left_arrow:
                programaticallyScrolled = true;
                // Clamped at 0: the left arrow also shows at the first item (a single-item list, or
                // no item fully visible after a user scroll).
                currentVisibleItem = Math.max(currentVisibleItem -1, 0);
                handleWritingViewNavigationArrows(true);
                break;
            case R.id.tv_right_arrow:
                programaticallyScrolled = true;
                // There is no upper clamp here; the end is guarded by hiding the right arrow at
                // the last index.
                currentVisibleItem = currentVisibleItem + 1;
                handleWritingViewNavigationArrows(true);
                break;
        }
    }

    /**
     * Setting the adapter does not refresh the arrows. Their visibility stays as the layout
     * defines until the first click or settled scroll.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
