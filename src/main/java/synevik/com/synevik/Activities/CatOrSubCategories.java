/*
 * Lets the user browse categories in a vertical list beside a grid of the selected category's
 * subcategories, and opens Products for a chosen subcategory. When GlobalFields.category_list
 * already holds data, it is shown at once and refreshed quietly without a progress indicator;
 * otherwise the full request with progress runs. Server results reach the views through the
 * CallRecyclerViewsCatOrSubcat callbacks. The field cat_position, set on every category rebuild,
 * is the shared state that tells a later subcategory tap which category's list to index. Search
 * and the points-range filter are delegated to MainActivity.searchClicked, GlobalMethods and the
 * RangeSearch singleton.
 */
package synevik.com.synevik.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jem.rubberpicker.RubberRangePicker;

import java.util.ArrayList;

import synevik.com.synevik.Adapters.CategoryAdapter;
import synevik.com.synevik.Adapters.SubCategoryAdapter;
import synevik.com.synevik.CallRecyclerViewsCatOrSubcat;
import synevik.com.synevik.Controllers.RangeSearch;
import synevik.com.synevik.Globals.CallRequestToServer;
import synevik.com.synevik.Globals.GlobalFields;
import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.CategoryModel;
import synevik.com.synevik.Models.SubCategoryModel;
import synevik.com.synevik.R;

public class CatOrSubCategories extends AppCompatActivity implements CategoryAdapter.ItemClickListener, SubCategoryAdapter.ItemClickedInterface, View.OnClickListener, CallRecyclerViewsCatOrSubcat{

    private RecyclerView catRecView;
    private GridView subCatGridView;
    private TextView startRange;
    private TextView endRange;
    /**
     * Toggled on each filter-icon tap and handed to RangeSearch to show or hide the filter panel.
     */
    boolean search_filter_show=false;
    private ImageView filterImg;
    View filter_search;
    private View search_bar_with_filter;
    private View search_bar_with_arrow;
    private View filterImgSrchArrow;
    private EditText searchET;
    private TextView searchTV;
    /**
     * The selected category index; subCategoryItemClicked reads it to resolve the tapped
     * subcategory.
     */
    int cat_position;
    private ImageView back_arrowCatOrSubCat;
    private EditText filterSearchET;
    private Button filter_searchBtn;

    RubberRangePicker rubberRange;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_categories);
        // The global request flag is reset before any categories request is issued.
        GlobalFields.catOrSubCatRqChk=false;
        // The RangeSearch singleton must exist before init_views, which calls setRangeBar on it.
        RangeSearch.rangeSearch=RangeSearch.getRangeSearchInstance();
        init_views();
        setListeners();
        // setSubCat(0) reads entry 0, so this branch runs only when the cached list is non-empty.
        if(GlobalFields.category_list.size()>0){
            setCatRecView(catRecView,GlobalFields.category_list,0);
            setSubCat(0);
            CallRequestToServer.CatAndSubCatCallWithoutProgress(this,GlobalFields.page_categories,this);
        }else{
            CallRequestToServer.CatAndSubCatCall(this,GlobalFields.page_categories,this);
        }
    }

    private void init_views(){
        rubberRange=(RubberRangePicker)findViewById(R.id.rubberRange);
        filterSearchET=(EditText)findViewById(R.id.filterSearchET);
        startRange=(TextView)findViewById(R.id.startRange);
        endRange=(TextView)findViewById(R.id.endRange);
        RangeSearch.rangeSearch.setRangeBar(this,rubberRange,startRange,endRange);
        filter_searchBtn=(Button)findViewById(R.id.filter_searchBtn);
        filterImg=(ImageView)findViewById(R.id.filterImg);
        filter_search=(View)findViewById(R.id.filter_search);
        search_bar_with_filter=(View)findViewById(R.id.search_bar_with_filter);
        search_bar_with_arrow=(View)findViewById(R.id.search_bar_with_arrow);
        // The arrow search bar starts hidden; only the bar with the filter icon is shown.
        if(search_bar_with_arrow.isShown()){
            search_bar_with_arrow.setVisibility(View.GONE);
        }
        filterImgSrchArrow=(ImageView)findViewById(R.id.filterImgSrchArrow);
        searchET=(EditText)findViewById(R.id.searchET);
        GlobalMethods.setEnterClickListener(this,searchET,false);
        searchTV=(TextView)findViewById(R.id.searchTV);
        back_arrowCatOrSubCat=(ImageView)findViewById(R.id.back_arrowCatOrSubCat);
        catRecView=(RecyclerView)findViewById(R.id.catRecView);
        subCatGridView=(GridView)findViewById(R.id.subCatGridView);
        // The grid first shows GlobalFields.sub_category_list; setSubCat or
        // callRecViewSubCategories later replace this adapter.
        subCatGridView.setAdapter(new SubCategoryAdapter(this,GlobalFields.sub_category_list,CatOrSubCategories.this));
    }

    private void setListeners(){
        filter_searchBtn.setOnClickListener(this);
        filterImg.setOnClickListener(this);
        back_arrowCatOrSubCat.setOnClickListener(this);
        searchET.setOnClickListener(this);
        searchTV.setOnClickListener(this);
        filterImgSrchArrow.setOnClickListener(this);
    }

    /**
     * Rebuilds the category list with a new layout manager and adapter each time, passing the
     * selected index to the adapter. It stores that index in the field that subcategory taps use,
     * then scrolls so the selected row is in view.
     */
    private void setCatRecView(RecyclerView catRecView,ArrayList<CategoryModel> category_list,int cat_position){
        this.cat_position=cat_position;
        catRecView.setLayoutManager(new LinearLayoutManager(this));
        CategoryAdapter mCategoryAdapter=new CategoryAdapter(this,category_list,CatOrSubCategories.this,cat_position);
        catRecView.setAdapter(mCategoryAdapter);
        catRecView.getLayoutManager().scrollToPosition(cat_position);
    }

    /**
     * Shows the subcategories of the given entry in GlobalFields.category_list; the index must be
     * valid for that list.
     */
    private void setSubCat(int cat_position){
        SubCategoryAdapter subCategoryAdapter=new SubCategoryAdapter(this,
                GlobalFields.category_list.get(cat_position).sub_cat
                ,CatOrSubCategories.this);
        subCatGridView.setAdapter(subCategoryAdapter);
    }

    @Override
    public void categoryClicked(View view,int cat_position){
        setCatRecView(catRecView,GlobalFields.category_list,cat_position);
        // The grid is replaced only when the tapped category has a subcategory list; otherwise the
        // previous grid stays while the category highlight moves.
        if(GlobalFields.category_list.get(cat_position).sub_cat!=null){
            setSubCat(cat_position);
        }
    }

    /**
     * Indexes GlobalFields.category_list with the stored cat_position, not the grid's own list.
     * For example, with cat_position 2 and position 1, the id comes from
     * category_list.get(2).sub_cat.get(1). The id and the two names go to Products as extras.
     */
    @Override
    public void subCategoryItemClicked(View view,int position){
        String subcat_id=GlobalFields.category_list.get(cat_position).sub_cat.get(position).id;
        String cat_name=GlobalFields.category_list.get(cat_position).name;
        String subcat_name=GlobalFields.category_list.get(cat_position).sub_cat.get(position).name;
        Log.e("Sub Cat Id: ","" + subcat_id);
        Intent products=new Intent(this,Products.class);
        products.putExtra("subcat_id",subcat_id);
        products.putExtra("parent_name",cat_name);
        products.putExtra("subcat_name",subcat_name);
        startActivity(products);
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.back_arrowCatOrSubCat:
                finish();
                break;
            case R.id.searchTV:
                MainActivity.searchClicked(CatOrSubCategories.this,search_bar_with_filter,search_bar_with_arrow,searchET);
                break;
            case R.id.filterImg:
                // Flips the panel flag: true becomes false and false becomes true.
                search_filter_show=(search_filter_show)?false:true;
                RangeSearch.rangeSearch.filterImgClick(search_filter_show,filter_search);
                break;
            case R.id.filterImgSrchArrow:
                // Only non-empty trimmed text starts a search, and it passes empty strings for the
                // two remaining arguments.
                String search_strng=searchET.getText().toString().trim();
                if(!search_strng.equals("") && search_strng!=null){
                    GlobalMethods.CallSearchIntent(this,search_strng,"","");
                }
                break;
            case R.id.filter_searchBtn:
                // The range search reads the filter text and the current start and end labels that
                // setRangeBar keeps updated.
                RangeSearch.rangeSearch.rangeSearchCall(this,filterSearchET,startRange,endRange);
                break;
        }
    }

    /**
     * Server results always reselect the first category.
     */
    @Override
    public void callRecViewCategories(ArrayList<CategoryModel> categoryArrayList){
        setCatRecView(catRecView,categoryArrayList,0);
    }

    /**
     * The grid shows the list given by the server. A later subcategory tap still indexes
     * GlobalFields.category_list at cat_position.
     */
    @Override
    public void callRecViewSubCategories(ArrayList<SubCategoryModel> subCategoryArrayList){
        SubCategoryAdapter subCategoryAdapter=new SubCategoryAdapter(this,subCategoryArrayList,CatOrSubCategories.this);
        subCatGridView.setAdapter(subCategoryAdapter);
    }

    @Override
    public void onBackPressed(){

        // The activity closes only when the helper returns true for the filter and search views;
        // otherwise the back press is consumed.
        if(GlobalMethods.onBackPressedWork(filter_search,search_bar_with_arrow,search_bar_with_filter)){
            super.onBackPressed();
        }
    }

}
