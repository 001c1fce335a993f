/*
 * Holds the three strings that AddToWishList posts as product_id, cmc and product_type.
 */
package synevik.com.synevik.Models;

public class AddToWishListVolleyParams {
    public String product_id;
    public String product_type;
    public String cmc;

    /**
     * The argument order is id, cmc, then type, which differs from the field order.
     */
    public AddToWishListVolleyParams(String full_product_id, String full_cmc, String full_product_type) {
        this.product_id= full_product_id;
        this.cmc= full_cmc;
        this.product_type= full_product_type;
    }
}
