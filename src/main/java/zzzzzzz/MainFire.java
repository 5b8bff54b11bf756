/*
 * Opens an exit-on-close window around a Drawer2. The frame loading and JPG writing all run in the
 * field initializer, before pack and show.
 */
package zzzzzzz;

import javax.swing.JFrame;

public class MainFire extends JFrame
{

    public Drawer2 drawer = new Drawer2();

    public MainFire()
    {
        getContentPane().add(drawer);

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();
        setVisible(true);
    }

    public static void main(String[] args)
    {
        new MainFire();
    }
}
