/*
 * Slides five views away from their resting spots while fading them to half opacity, then hides
 * them, and slides them back in when asked. startAllAnima and endAllAnima are the only entry
 * points, and each passes one view to its own private helper. Each helper builds a 200 ms
 * AnimationSet of one TranslateAnimation and one AlphaAnimation. No fields are shared between
 * calls. The only lasting effect is visibility: GONE when a start animation ends, VISIBLE when an
 * end animation starts. That way an end call undoes the matching start call.
 */
package com.syvevex.app.utils.map;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class OpenMapAnimationUtils {

    /**
     * All five views move at once with different offsets: up rises 300 px, down slides 300 px
     * right, left drops 200 px, right slides 200 px left and rightBottom slides 240 px right.
     * Every argument must be non-null, since each helper calls methods on its view.
     */
    public static void startAllAnima(View up,View down,View left,View right,View rightBottom){
        startUpAnimation(up);
        startRigtAnimation3(down);
        startBottomAnimation5(left);
        startLeftAnimation7(right);
        startRigtBottomAnimation9(rightBottom);

    }

    /**
     * Reverses startAllAnima view by view, with the same pairing of argument to offset, so passing
     * the same views in the same order brings each back from the spot where it was hidden.
     */
    public static void endAllAnima(View up,View down,View left,View right,View rightBottom){
        endDownAnimation2(up);
        endleftAnimation4(down);
        endBottomAnimation6(left);
        endLeftAnimation8(right);
        endRightBottomAnimation10(rightBottom);

    }



    /**
     * Moves the view up by 300 px while fading it from full to half opacity, then hides it.
     * endDownAnimation2 is its reverse.
     */
    private static void startUpAnimation(final View view){
        // Passing true makes the slide and the fade share the set's interpolator, so both follow
        // the same timing curve.
        AnimationSet animationSets = new AnimationSet(true);
        // The float constructor takes absolute pixel deltas in the order fromX, toX, fromY, toY,
        // so only Y changes here, from 0 to -300.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                0.0f, -300.0f);
        translateAnimation.setDuration(200);//动画时间
        animationSets.addAnimation(translateAnimation);
        // The fade stops at 0.5, not 0, so the view stays half visible until the end callback
        // hides it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(200);
        animationSets.addAnimation(alphaAnimation);

        //动画监听
        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // No fillAfter is set, so the view would be drawn back at its resting place once
                // the animation ends. Hiding it here keeps it from reappearing there.
                view.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A view animation changes only how the view is drawn. Its layout position and touch area
        // stay where they were throughout.
        view.startAnimation(animationSets);

    }

    /**
     * Reverse of startUpAnimation: the view starts 300 px above its resting place and slides down
     * into it while fading from half to full opacity.
     */
    private static void endDownAnimation2(final View view){
        AnimationSet animationSets = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f,
                -300.0f, 0.0f);
        translateAnimation.setDuration(200);//动画时间
        animationSets.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
        alphaAnimation.setDuration(200);
        animationSets.addAnimation(alphaAnimation);

        //动画监听
        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is shown as the slide starts, undoing the GONE left by the start
                // animation, so it appears at the offset spot and travels in. Nothing is needed at
                // the end, because the view finishes at its layout position.
                view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(animationSets);
    }

    /**
     * Slides the view 300 px right while fading it to half opacity, then hides it.
     * endleftAnimation4 brings it back.
     */
    private static void startRigtAnimation3(final View view){

        AnimationSet animationSets = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 300.0f,
                0.0f, 0.0f);
        translateAnimation.setDuration(200);//动画时间
        animationSets.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(200);
        animationSets.addAnimation(alphaAnimation);

        //动画监听
        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animationSets);




    }


    /**
     * The view starts 300 px right of its resting place and slides left into it, becoming visible
     * at the first frame and fading back to full opacity.
     */
    private static void endleftAnimation4(final View view){
        AnimationSet animationSets = new AnimationSet(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(300.0f, 0.0f,
                0.0f, 0.0f);
        translateAnimation.setDuration(200);//动画时间
        animationSets.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        alphaAnimation.setDuration(200);
        animationSets.addAnimation(alphaAnimation);

        //动画监听
        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animationSets);
    }

    /**
     * Drops the view 200 px, since positive Y points down, while fading it to half opacity, then
     * hides it. This pairs with endBottomAnimation6.
     */
    private static void startBottomAnimation5(final View view){

        AnimationSet animationSets = new AnimationSet(true);

        TranslateAnimation translateAnimation1 = new TranslateAnimation(0.0f, 0.0f,
                0.0f, 200.0f);
        translateAnimation1.setDuration(200);//动画时间
        animationSets.addAnimation(translateAnimation1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(200);
        animationSets.addAnimation(alphaAnimation);


        //动画监听
        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animationSets);


    }

    /**
     * The view rises from 200 px below its resting place up into it, visible from the start and
     * fading up to full opacity.
     */
    private static void endBottomAnimation6(final View view){

        AnimationSet animationSets = new AnimationSet(true);

        TranslateAnimation translateAnimation1 = new TranslateAnimation(0.0f, 0.0f,
                200.0f, 0.0f);
        translateAnimation1.setDuration(200);//动画时间
        animationSets.addAnimation(translateAnimation1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
        alphaAnimation.setDuration(200);
        animationSets.addAnimation(alphaAnimation);


        //动画监听
        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {



            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animationSets);

    }

    /**
     * Slides the view 200 px left while fading it to half opacity, then hides it.
     * endLeftAnimation8 reverses this.
     */
    private static void startLeftAnimation7(final View view){

        AnimationSet animationSets = new AnimationSet(true);

        TranslateAnimation translateAnimation1 = new TranslateAnimation(0.0f, -200.0f,
                0.0f, 0.0f);
        translateAnimation1.setDuration(200);//动画时间
        animationSets.addAnimation(translateAnimation1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(200);
        animationSets.addAnimation(alphaAnimation);


        //动画监听
        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animationSets);


    }

    /**
     * The view starts 200 px left of its resting place and moves right into it, shown from the
     * first frame and fading up to full opacity.
     */
    private static void endLeftAnimation8(final View view){

        AnimationSet animationSets = new AnimationSet(true);

        TranslateAnimation translateAnimation1 = new TranslateAnimation(-200.0f, 0.0f,
                0.0f, 0.0f);
        translateAnimation1.setDuration(200);//动画时间
        animationSets.addAnimation(translateAnimation1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
        alphaAnimation.setDuration(200);
        animationSets.addAnimation(alphaAnimation);


        //动画监听
        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {



            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animationSets);

    }

    /**
     * Moves only along X, 240 px to the right with no vertical change, fading to half opacity and
     * then hiding the view.
     */
    private static void startRigtBottomAnimation9(final View view){

        AnimationSet animationSets = new AnimationSet(true);

        TranslateAnimation translateAnimation1 = new TranslateAnimation(0.0f, 240.0f,
                0.0f, 0.0f);
        translateAnimation1.setDuration(200);//动画时间
        animationSets.addAnimation(translateAnimation1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(200);
        animationSets.addAnimation(alphaAnimation);


        //动画监听
        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animationSets);


    }

    /**
     * Returns the view from 240 px to the right, horizontally only, visible from the start and
     * fading to full opacity. This pairs with startRigtBottomAnimation9.
     */
    private static void endRightBottomAnimation10(final View view){

        AnimationSet animationSets = new AnimationSet(true);

        TranslateAnimation translateAnimation1 = new TranslateAnimation(240.0f, 0.0f,
                0.0f, 0.0f);
        translateAnimation1.setDuration(200);//动画时间
        animationSets.addAnimation(translateAnimation1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
        alphaAnimation.setDuration(200);
        animationSets.addAnimation(alphaAnimation);


        //动画监听
        animationSets.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {



            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animationSets);

    }


}
