/*
 * Common contract that lets sync code clear, refill and read any catalog table.
 */
package com.mx.pelriza.comuxpress.dao;

import java.util.List;

public interface SyncCatalogDAO {
    
    public void deleteAll();
    
    public void insert(Object item);
    
    public List getCatalog();
    
}
