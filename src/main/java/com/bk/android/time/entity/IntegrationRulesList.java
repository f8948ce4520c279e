/*
 * Fixes BaseListEntity's type parameter to IntegrationRules entries as one named class.
 */
package com.bk.android.time.entity;

/*
* 积分规则
*/
public class IntegrationRulesList extends BaseListEntity<IntegrationRules> {

    private static final long serialVersionUID = 3113192261202966523L;

}
