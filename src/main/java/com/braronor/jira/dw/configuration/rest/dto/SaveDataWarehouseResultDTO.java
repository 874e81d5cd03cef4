/*
 * JAXB-bound outcome of saving a data warehouse rule. It returns the rule, one CheckTableResultDTO
 * per checked table in the list, and status fields. The two status flags are independent primitive
 * booleans, both false until set, so an object can report neither success nor error.
 */
package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement
public class SaveDataWarehouseResultDTO {
    @XmlElement
    private DataWarehouseRuleDTO dataWarehouseRule;
    /**
     * May be null or empty; nothing here ties its size to the rule.
     */
    @XmlElement
    private List<CheckTableResultDTO> checkTableResults;
    /**
     * Not derived from error; the producer must set both flags consistently.
     */
    @XmlElement
    private boolean succeed;
    @XmlElement
    private boolean error;
    /**
     * A message key rather than text, unlike CheckTableResultDTO, which carries both a key and a
     * message.
     */
    @XmlElement
    private String messageKey;

    public DataWarehouseRuleDTO getDataWarehouseRule() {
        return dataWarehouseRule;
    }

    public void setDataWarehouseRule(DataWarehouseRuleDTO dataWarehouseRule) {
        this.dataWarehouseRule = dataWarehouseRule;
    }

    public List<CheckTableResultDTO> getCheckTableResults() {
        return checkTableResults;
    }

    public void setCheckTableResults(List<CheckTableResultDTO> checkTableResults) {
        this.checkTableResults = checkTableResults;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }
}
