/*
 * Holds one photo entry parsed from each page; Serializable so whole lists can travel in an
 * Intent.
 */
package com.dralero.client.natural;

import java.io.Serializable;

/**
 * 自然
 * 景点图库实体类
 */

public class NaturalPhotosBean implements Serializable {
    public String id;
    public String url;
    public String name;
    public int count;
    public boolean collected;
    public boolean is_self;
}
