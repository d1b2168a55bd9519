/*
 * Describes one farm video: a static video_url with cover, or pt_ connection fields with a channel
 * list.
 */
package com.dralero.client.farms.bean;

import java.io.Serializable;
import java.util.List;

public class FarmVideoBean implements Serializable {

    public boolean is_static_video;
    public String pt_ip;
    public String pt_port;
    public String pt_dev_id;
    public String pt_sup_id;
    public String pt_client_sup_id;
    public List<Integer> channel;
    public String video_url;
    public String cover_url;


}
