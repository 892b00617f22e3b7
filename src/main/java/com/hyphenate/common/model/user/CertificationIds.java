/*
 * Serializable wrapper for a list of integer certificate ids. The list is stored and returned by
 * reference and stays null until it is set.
 */
package com.hyphenate.common.model.user;

import java.io.Serializable;
import java.util.List;

public class CertificationIds implements Serializable {
    public List<Integer> certifyId;

    public CertificationIds() {
    }

    public List<Integer> getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(List<Integer> certifyId) {
        this.certifyId = certifyId;
    }
}
