/*
 * Fixes BaseEntity's type parameter to an IntegrationRulesList as one named class.
 */
package com.bk.android.time.entity;

/*
* 积分规则
*/
public class IntegrationRulesListData extends BaseEntity<IntegrationRulesList> {

    private static final long serialVersionUID = -2935336585610181391L;

}
