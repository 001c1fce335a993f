/*
 * Carries one wishlist entry as six public String fields set by the positional constructor.
 * Callers read the fields directly, and points stays text until something parses it.
 */
package synevik.com.synevik.Models;

/**
 * One wishlist row held as strings.
 */
public class WishListModel {
    public String prd_id;
    public String prd_name;
    public String cmc_number;
    public String points;
    public String image;
    public String prod_type;


    public WishListModel(String full_prd_id, String full_prd_name, String full_cmc_number, String full_points,
                         String full_image, String full_prod_type) {

        this.prd_id = full_prd_id;
        this.prd_name = full_prd_name;
        this.cmc_number = full_cmc_number;
        this.points = full_points;
        this.image = full_image;
        this.prod_type = full_prod_type;
    }
}
