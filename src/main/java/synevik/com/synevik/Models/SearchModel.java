/*
 * Holds a search term, a points range from pointsfrom to pointsto, and a page number, all as
 * strings. Nothing checks that the lower bound is below the upper one.
 */
package synevik.com.synevik.Models;

public class SearchModel {
    public String search;
    public String pointsfrom;
    public String pointsto;
    public String page;



    public SearchModel(String full_search, String full_pointsfrom, String full_pointsto, String full_page) {
        this.search= full_search;
        this.pointsfrom= full_pointsfrom;
        this.pointsto= full_pointsto;
        this.page= full_page;
    }
}
