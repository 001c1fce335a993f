package synevik.com.synevik;

/**
 * Callback carrying the cart and wishlist counts, both as strings.
 */
public interface CallInterfaceTotalCount{
    void callTotalCount(String cartCount,String wishCount);
}
