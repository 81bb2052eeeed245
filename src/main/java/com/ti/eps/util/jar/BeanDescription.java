/*
 * Pairs a bean name with its ComponentInfo, so callers can read that bean's manifest attributes
 * and create instances of it through the jar's class loader.
 */
package com.ti.eps.util.jar;

public class BeanDescription {
    
    String m_beanName;
    ComponentInfo m_jarInfo;
    
    public BeanDescription(String beanName, ComponentInfo jarInfo) {
        m_beanName = beanName;
        m_jarInfo  = jarInfo;
    }
    
    public String getProperty(String propertyName) {
        // An unknown bean name throws NullPointerException here, and a missing attribute returns
        // null.
        return (String)(m_jarInfo.getManifestData(m_beanName).get(propertyName));
    }
    
    public Object newInstance() {
        // Returns null if instantiation fails.
        return m_jarInfo.getInstance(m_beanName);
    }
    
}
