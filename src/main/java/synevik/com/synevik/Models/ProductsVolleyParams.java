/*
 * Holds the subcategory id, parent name, subcategory name and page number for a product-list
 * request.
 */
package synevik.com.synevik.Models;

public class ProductsVolleyParams {
    /**
     * These empty-string defaults are always overwritten, because the only constructor assigns
     * every field. A null argument therefore leaves its field null.
     */
    public String parent_name= "";
    public String subcat_id= "";
    public String subcat_name= "";
    public String page= "";


    public ProductsVolleyParams(String full_subcat_id, String full_parent_name, String full_subcat_name,
                                String full_page_num) {
        this.subcat_id= full_subcat_id;
        this.parent_name= full_parent_name;
        this.subcat_name= full_subcat_name;
        this.page= full_page_num;

    }
}
