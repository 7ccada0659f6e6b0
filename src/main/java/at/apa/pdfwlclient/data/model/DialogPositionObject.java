/*
 * Bundles a Page with a fixed set of position numbers so they can be passed around as one object.
 * It computes nothing, and any value can be replaced through its setter after construction. The
 * two constructors differ only in whether offsetRightPage is given.
 */
package at.apa.pdfwlclient.data.model;

import at.apa.pdfwlclient.data.model.issue.Page;

public class DialogPositionObject {
    /**
     * Stored as given, with no null check; getPage returns the same reference.
     */
    private Page page;
    private double absolutePosX;
    private double absolutePosY;
    private double w1;
    private double w2;
    private double h1;
    private double h2;
    private double zX;
    private double zY;
    private double offsetX;
    private double offsetY;
    /**
     * l and t are ints, while every other position value is a double.
     */
    private int l;
    private int t;
    private double offsetRightPage;

    /**
     * Parameters come in the order zY then zX, unlike the fields, but are assigned by name, so a
     * caller must pass zY before zX; swapping them silently exchanges the two values.
     */
    public DialogPositionObject(Page page, double absolutePosX, double absolutePosY, double w1, double w2,
                                double h1, double h2, double zY, double zX, double offsetX, double offsetY,
                                int l, int t, double offsetRightPage) {
        this.page = page;
        this.absolutePosX = absolutePosX;
        this.absolutePosY = absolutePosY;
        this.w1 = w1;
        this.w2 = w2;
        this.h1 = h1;
        this.h2 = h2;
        this.zX = zX;
        this.zY = zY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.l = l;
        this.t = t;
        this.offsetRightPage = offsetRightPage;
    }

    /**
     * Same as the other constructor but without offsetRightPage, which then keeps the double
     * default 0.0; the zY-before-zX parameter order applies here too.
     */
    public DialogPositionObject(Page page, double absolutePosX, double absolutePosY, double w1, double w2,
                                double h1, double h2, double zY, double zX, double offsetX, double offsetY,
                                int l, int t) {
        this.page = page;
        this.absolutePosX = absolutePosX;
        this.absolutePosY = absolutePosY;
        this.w1 = w1;
        this.w2 = w2;
        this.h1 = h1;
        this.h2 = h2;
        this.zX = zX;
        this.zY = zY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.l = l;
        this.t = t;
    }

    public double getAbsolutePosX() {
        return absolutePosX;
    }

    public double getAbsolutePosY() {
        return absolutePosY;
    }

    public double getH1() {
        return h1;
    }

    public double getH2() {
        return h2;
    }

    public int getL() {
        return l;
    }

    /**
     * Returns 0.0 for objects built with the shorter constructor unless setOffsetRightPage was
     * called.
     */
    public double getOffsetRightPage() {
        return offsetRightPage;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public Page getPage() {
        return page;
    }

    public int getT() {
        return t;
    }

    public double getW1() {
        return w1;
    }

    public double getW2() {
        return w2;
    }

    public double getzX() {
        return zX;
    }

    public double getzY() {
        return zY;
    }

    public void setAbsolutePosX(double absolutePosX) {
        this.absolutePosX = absolutePosX;
    }

    public void setAbsolutePosY(double absolutePosY) {
        this.absolutePosY = absolutePosY;
    }

    public void setH1(double h1) {
        this.h1 = h1;
    }

    public void setH2(double h2) {
        this.h2 = h2;
    }

    public void setL(int l) {
        this.l = l;
    }

    public void setOffsetRightPage(double offsetRightPage) {
        this.offsetRightPage = offsetRightPage;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setT(int t) {
        this.t = t;
    }

    public void setW1(double w1) {
        this.w1 = w1;
    }

    public void setW2(double w2) {
        this.w2 = w2;
    }

    public void setzX(double zX) {
        this.zX = zX;
    }

    public void setzY(double zY) {
        this.zY = zY;
    }
}
