/*
 * Builds the nested authentication graph, which starts at Login, and gives each screen callbacks
 * that move the shared NavController between typed routes. The main paths are Login to OTP and
 * then Register or Home; Login to LoginOnly, then ForgotPassword, OTP with isFromForgot and
 * ChangePassword; and Teacher to LoginOnly. Every callback that goes to HomeGraph first pops the
 * whole auth graph. Forward moves inside the graph go through defaultNavigate, and back moves pop
 * or navigate up.
 */
package com.midalio.auth

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import com.midalio.auth.createpassword.CreatePasswordScreen
import com.midalio.auth.forgetpassword.ForgotPasswordScreen
import com.midalio.auth.login.LoginScreen
import com.midalio.auth.loginonly.LoginWithPasswordScreen
import com.midalio.auth.otp.OTPScreen
import com.midalio.auth.register.RegisterScreen
import com.midalio.auth.teacher.TeacherScreen
import com.selvario.auth.AuthGraph
import com.selvario.auth.ChangePassword
import com.selvario.auth.ForgotPasswordRoute
import com.selvario.auth.Login
import com.selvario.auth.LoginOnly
import com.selvario.auth.OTPVerify
import com.selvario.auth.Register
import com.selvario.auth.TeacherRoute
import com.selvario.home.HomeGraph

/**
 * Must be called inside a NavHost builder, and navController must control that host, since every
 * callback navigates it.
 */
fun NavGraphBuilder.authGraph(navController: NavController) {
    // The route objects are type-safe navigation routes, so each class passed here must be
    // serializable.
    navigation<AuthGraph>(
        startDestination = Login,
    ) {
        composable<Login> {
            LoginScreen(
                goOTPScreen = { phno, fullName ->
                    navController.defaultNavigate(
                        OTPVerify(phoneNumber = phno, fullName = fullName),
                    )
                },
                goHomeScreen = {
                    navController.navigate(HomeGraph) {
                        // Popping AuthGraph inclusively removes Login and every other auth screen,
                        // so pressing back on Home leaves the app instead of returning to sign-in.
                        popUpTo(AuthGraph) {
                            inclusive = true
                        }
                    }
                },
                goLoginOnlyScreen = { phno ->
                    navController.defaultNavigate(
                        LoginOnly(phoneNumber = phno),
                    )
                },
                goTeacherScreen = {
                    navController.defaultNavigate(TeacherRoute)
                },
            )
        }

        // This screen is reached from Login with a phone number, or from the teacher screen with
        // no number.
        composable<LoginOnly> { backStackEntry ->
            LoginWithPasswordScreen(
                goBack = {
                    navController.popBackStack()
                },
                goHomeScreen = {
                    navController.navigate(HomeGraph) {
                        popUpTo(AuthGraph) {
                            inclusive = true
                        }
                    }
                },
                goForgotPasswordScreen = {
                    navController.defaultNavigate(ForgotPasswordRoute)
                },
                goTeacherScreen = {
                    navController.defaultNavigate(TeacherRoute)
                },
            )
        }
        composable<ForgotPasswordRoute> {
            ForgotPasswordScreen(
                onPopBack = {
                    navController.popBackStack()
                },
                onRequestOTP = {
                    navController.defaultNavigate(
                        OTPVerify(phoneNumber = it, isFromForgot = true),
                    )
                },
            )
        }
        composable<TeacherRoute> {
            TeacherScreen(
                goBack = {
                    navController.popBackStack()
                },
                goLoginOnlyScreen = {
                    navController.defaultNavigate(LoginOnly())
                },
            )
        }

        composable<ChangePassword> {
            CreatePasswordScreen(onBackPress = {
                navController.navigateUp()
            }, onNavigateToHome = {
                navController.navigate(AuthGraph) {
                    popUpTo(AuthGraph) {
                        inclusive = true
                    }
                }
            })
        }
        composable<OTPVerify> {
            // The OTP screen chooses one of three exits: registration for a new user, Home for an
            // existing user, or password creation.
            OTPScreen(onRegisterClick = { phone, token, fname ->
                navController.defaultNavigate(Register(phoneNumber = phone, token = token, fullName = fname))
            }, onLoginClick = {
                navController.navigate(HomeGraph) {
                    popUpTo(AuthGraph) {
                        inclusive = true
                    }
                }
            }, onNavigateToCreatePassword = { dialCode, phone, token ->
                navController.defaultNavigate(ChangePassword(dialCode,phone,token))
            }, onPopBack = {
                navController.popBackStack()
            })
        }

        composable<Register> {
            RegisterScreen(
                onNavigateToHome = {
                    navController.navigate(HomeGraph) {
                        popUpTo(AuthGraph) {
                            inclusive = true
                        }
                    }
                },
                onPopBack = {
                    navController.popBackStack()
                },
            )
        }
    }
}

// Navigates as single top and restores any saved state of the destination.
fun <T : Any> NavController.defaultNavigate(route: T) {
    navigate(route) {
        // If this route is already on top of the back stack, no second copy is pushed.
        launchSingleTop = true
        // State is restored only if an earlier pop saved it.
        restoreState = true
    }
}
