/*
 * Loads the rules list and sends sign-in requests, setting the signedIn flag from both kinds of
 * result. Each request's name is kept so its result can be told apart.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.IntegrationRulesRequest;
import com.bk.android.time.data.request.net.SigninRequest;
import com.bk.android.time.entity.IntegrationRules;
import com.bk.android.time.entity.IntegrationRulesList;
import com.bk.android.time.entity.IntegrationRulesListData;
import com.bk.android.time.model.DataModel;

public class IntegrationRulesModel extends DataModel {
	private String rulesRequestKey;
	private String signinRequestKey;

	@Override
	protected void notifyRequestResult(String requestName, Object data, DataResult<?> error) {
		// A sign-in result sets the flag without looking at error.
		if (isSigninRequest(requestName)) {
			signedIn = true;
		} else if (isRulesRequest(requestName)) {
			// A rules result recomputes the flag: it is true if any rule has htype 1 and finish
			// above 0. For example, finish 0 on every htype-1 rule leaves it false. The cast and
			// getData expect a non-null rules list.
			signedIn = false;
			IntegrationRulesListData rulesListData = (IntegrationRulesListData) data;
			IntegrationRulesList rulesList = rulesListData.getData();
			for (IntegrationRules rules : rulesList.getDataList()) {
				if (rules.getHtype() == 1 && rules.getFinish() > 0) {
					signedIn = true;
				}
			}
		}
		super.notifyRequestResult(requestName, data, error);
	}

	public void loadRules() {
		IntegrationRulesRequest request = new IntegrationRulesRequest();
		rulesRequestKey = request.getRequestName();
		executeRequest(request);
	}

	public boolean isRulesRequest(String requestName) {
		return requestName.equals(rulesRequestKey);
	}

	public void signin() {
		SigninRequest request = new SigninRequest();
		signinRequestKey = request.getRequestName();
		executeRequest(request);
	}

	public boolean isSigninRequest(String requestName) {
		return requestName.equals(signinRequestKey);
	}

	private boolean signedIn;
}
