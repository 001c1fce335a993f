package synevik.com.synevik.Models;

/**
 * Form fields for one update-quantity POST, and the values its reply sends back.
 */
public class UpdateQuantityParams {
    public String quantity;
    public String product_id;
    public String prod_type;
    public String points;
    public String grandTotal;


    public UpdateQuantityParams(String full_quantity, String full_product_id, String full_prod_type,
                                String full_points, String full_grandTotal) {
        this.quantity = full_quantity;
        this.product_id = full_product_id;
        this.prod_type = full_prod_type;
        this.points = full_points;
        this.grandTotal = full_grandTotal;
    }
}
