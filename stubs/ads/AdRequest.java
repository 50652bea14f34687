/* Stand-in for the AdMob SDK: no ad service is reached. */
package ads;

public class AdRequest {
    public static class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
