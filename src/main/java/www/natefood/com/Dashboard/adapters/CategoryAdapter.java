/*
 * Binds food categories to rows that show a name and a logo, and reports the tapped category's id
 * through a SelectionListener. The adapter reads the caller's list and loads each logo with Glide
 * from the category base URL.
 */
package www.natefood.com.Dashboard.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import www.natefood.com.Constant.ServerUrls;
import www.natefood.com.Constant.listeners.SelectionListener;
import www.natefood.com.R;
import www.natefood.com.api.response.CategoryResponse;

public class CategoryAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<CategoryResponse> categories;
    SelectionListener listener;

    public CategoryAdapter(Context context, ArrayList<CategoryResponse> categories,
                           SelectionListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)

    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)

    {
        bindCategory((CategoryViewHolder) holder, position);
    }

    public void bindCategory(CategoryViewHolder holder, int position) {
        final CategoryResponse category = categories.get(position);
        holder.nameText.setText(category.getCategoryName());
        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is narrowed to int with intValue and then widened again to the long that
                // onSelected takes. Values outside the int range therefore wrap before they reach
                // the listener.
                listener.onSelected(category.getId().intValue());
            }
        });
        // The logo URL is the category base URL plus the stored logo name, and ic_notfound shows
        // both while loading and when loading fails.
        Glide.with(context)
                .load(ServerUrls.categoryUrl + category.getCategoryLogo())
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.ic_notfound)
                        .centerCrop()
                        .error(R.drawable.ic_notfound))
                .into(holder.categoryImage);
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself while the parent still
        // supplies the layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_categorylist, parent,
                false);

        return new CategoryViewHolder(view);
    }

    /**
     * Holds the three row views, looked up once per holder, so binding only sets the text, the
     * click handler and the image.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        RelativeLayout categoryLayout;
        ImageView categoryImage;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.categoryname);
            categoryLayout = (RelativeLayout) itemView.findViewById(R.id.catview);
            categoryImage = (ImageView) itemView.findViewById(R.id.categorylogo);
        }

    }
}
