// Stand-in for Firebase data transport's batched log request, sent as {"logRequest": [...]}.
package i1;

import java.util.List;

public final class i_2 {
    public final List<?> logRequest;

    public i_2(List<?> logRequest) {
        this.logRequest = logRequest;
    }
}
