/*
 * Requests the habit types and remembers the request name so matchesRequest can recognise the
 * result.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.HabitTypeRequest;
import com.bk.android.time.model.DataModel;

public class HabitTypeModel extends DataModel {
    private String requestKey;

    public void loadHabitTypes() {
        HabitTypeRequest request = new HabitTypeRequest();
        requestKey = request.getRequestName();
        executeRequest(request);
    }

    /**
     * Returns false until loadHabitTypes has run.
     */
    public boolean matchesRequest(String requestName) {
        return requestName.equals(requestKey);
    }
}
