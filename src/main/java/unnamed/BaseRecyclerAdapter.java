package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/** The app's RecyclerView adapter base: an adapter over {@link BaseViewHolder2} rows. */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder2> extends RecyclerView.Adapter<VH> {

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(VH holder, int position);
}
