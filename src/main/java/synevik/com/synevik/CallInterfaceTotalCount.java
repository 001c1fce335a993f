package synevik.com.synevik;

/**
 * Callback carrying the total and used point counts, both as strings.
 */
public interface CallInterfaceTotalCount{
    void callTotalCount(String totalPoints,String usedPoints);
}
