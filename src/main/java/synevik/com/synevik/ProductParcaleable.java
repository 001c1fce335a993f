/*
 * A product record of eight string fields that can be written into a Parcel and rebuilt from one,
 * so it can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must use the
 * same field order: id, cmc number, description, name, points, image, category type, max quantity.
 * Swapping any one pair would load each value into the wrong field without an error. CREATOR is
 * the static factory Android looks up to call that constructor when unparcelling single objects or
 * arrays. Points and max quantity stay strings here; any parsing happens in the code that reads
 * them.
 */
package synevik.com.synevik;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductParcaleable implements Parcelable{
    private String product_id;
    private String product_cmc_number;
    private String product_description;
    private String product_name;
    private String product_points;
    private String product_max_qty;

    public String getProduct_id(){
        return product_id;
    }

    public String getProduct_cmc_number(){
        return product_cmc_number;
    }

    public String getProduct_description(){
        return product_description;
    }

    public String getProduct_name(){
        return product_name;
    }

    public String getProduct_points(){
        return product_points;
    }

    public String getProduct_image(){
        return product_image;
    }

    public String getProduct_cat_type(){
        return product_cat_type;
    }

    public String getProduct_max_qty(){
        return product_max_qty;
    }

    public void setProduct_id(String product_id){
        this.product_id = product_id;
    }

    public void setProduct_cmc_number(String product_cmc_number){
        this.product_cmc_number = product_cmc_number;
    }

    public void setProduct_description(String product_description){
        this.product_description = product_description;
    }

    public void setProduct_name(String product_name){
        this.product_name = product_name;
    }

    public void setProduct_points(String product_points){
        this.product_points = product_points;
    }

    public void setProduct_image(String product_image){
        this.product_image = product_image;
    }

    public void setProduct_cat_type(String product_cat_type){
        this.product_cat_type = product_cat_type;
    }

    public void setProduct_max_qty(String product_max_qty){
        this.product_max_qty = product_max_qty;
    }

    /**
     * These two fields belong to the same eight-field set; they are declared below the accessors,
     * and both the constructor and the Parcel order place them after points.
     */
    private String product_image;
    private String product_cat_type;


    /**
     * The argument order matches the Parcel order, with image and category type after points and
     * before max quantity.
     */
    public ProductParcaleable(String product_id,String product_cmc_number,
                              String product_description,String product_name,String product_points,
                              String product_image,String product_cat_type,String product_max_qty){
        this.product_id               = product_id;
        this.product_cmc_number       = product_cmc_number;
        this.product_description      = product_description;
        this.product_name             = product_name;
        this.product_points           = product_points;
        this.product_image            = product_image;
        this.product_cat_type         = product_cat_type;
        this.product_max_qty          = product_max_qty;
    }
    /**
     * Reads back in exactly the order writeToParcel writes; a field added to one method has to be
     * added to the other at the same position.
     */
    public ProductParcaleable(Parcel in){
        this.product_id               = in.readString();
        this.product_cmc_number       = in.readString();
        this.product_description      = in.readString();
        this.product_name             = in.readString();
        this.product_points           = in.readString();
        this.product_image            = in.readString();
        this.product_cat_type         = in.readString();
        this.product_max_qty          = in.readString();
    }

    @Override
    public int describeContents(){
        // Zero tells Android that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest,int flags){
        dest.writeString( product_id);
        dest.writeString( product_cmc_number);
        dest.writeString( product_description);
        dest.writeString( product_name);
        dest.writeString( product_points);
        dest.writeString( product_image);
        dest.writeString(product_cat_type);
        dest.writeString(product_max_qty);
    }

    /**
     * Android finds this field by reflection through its exact public static name CREATOR;
     * newArray only allocates an empty typed array of the given size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
        @Override
        public ProductParcaleable createFromParcel(Parcel source){
            return new ProductParcaleable(source);
        }

        @Override
        public ProductParcaleable[] newArray(int size){
            return new ProductParcaleable[size];
        }
    };

    @Override
    public String toString(){
        // Joins all eight field values into one string for logging.
        return "Student{" + "Id = '"+ product_id +
                "Cmc number = '" + product_cmc_number +
                "Description = '" + product_description +
                "Name = '" + product_name +
                "Point count = '" + product_points +
                "Image = '" + product_image +
                "Cat Type = '" + product_cat_type +
                "Max Qty = '" + product_max_qty +
                "}";
    }
}
