/*
 * Holds one list of areas per capital letter, A through Z, as separate public fields. None of them
 * is initialized, so any letter that is never assigned stays null rather than empty.
 */
package com.dralero.client.rurallease.pos;

import java.util.List;

public class AreaIndexBean {
    public List<AreaBean> A;
    public List<AreaBean> B;
    public List<AreaBean> C;
    public List<AreaBean> D;
    public List<AreaBean> E;
    public List<AreaBean> F;
    public List<AreaBean> G;
    public List<AreaBean> H;
    public List<AreaBean> I;
    public List<AreaBean> J;
    public List<AreaBean> K;
    public List<AreaBean> L;
    public List<AreaBean> M;
    public List<AreaBean> N;
    public List<AreaBean> O;
    public List<AreaBean> P;
    public List<AreaBean> Q;
    public List<AreaBean> R;
    public List<AreaBean> S;
    public List<AreaBean> T;
    public List<AreaBean> U;
    public List<AreaBean> V;
    public List<AreaBean> W;
    public List<AreaBean> X;
    public List<AreaBean> Y;
    public List<AreaBean> Z;
}
